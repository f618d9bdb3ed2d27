/*
 * Feeds an expandable list of sections grouped by type: setList replaces the groups, getGroupView
 * shows each group's title, and getChildView fills one section row with icon, name, description
 * and a follow label. Each follow label carries its SectionBean in its tag. The adapter's onClick,
 * registered on every label, reads that bean and passes its SectionId to the hosting
 * SectionActivity's handler. For a logged-in user it then marks the bean followed and redraws. The
 * context must be that SectionActivity, since onClick casts it.
 */
package com.alvovik.hb.view.adapter;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvovik.hb.config.HBApplication;
import com.alvovik.hb.http.model.entity.SectionBean;
import com.alvovik.hb.http.model.entity.SectionListBean;
import com.alvovik.hb.util.ImageLoaderUtil;
import com.alvovik.hb.view.R;
import com.alvovik.hb.view.SectionActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * All sections grouped by type. A group is a SectionListByType shown by its title; its children
 * are its sections, each with a follow control that hands the SectionId to
 * SectionActivity.sectionHandler.
 */
public class SectionElvAdapter extends BaseExpandableListAdapter implements View.OnClickListener {

	private Context context;
	private List<SectionListBean.SectionListByType> list;

	public SectionElvAdapter(Context context) {
		this.context = context;
	}

	public void setList(List<SectionListBean.SectionListByType> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group whose sectionBeans is null shows zero children instead of failing.
		List<SectionBean> sectionBeans = list.get(groupPosition).sectionBeans;
		return sectionBeans == null ? 0 : sectionBeans.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).sectionBeans.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, and hasStableIds returns false to match, because setList can
		// put different data at the same position.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupHolder gh;
		if (convertView == null) {
			gh = new GroupHolder();
			// The same row SectionActivity inflates for its pinned header.
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_section_group, null);
			gh.tv_group_name = (TextView) convertView.findViewById(R.id.tv_group_name);
			convertView.setTag(gh);
		} else {
			gh = (GroupHolder) convertView.getTag();
		}
		gh.tv_group_name.setText(list.get(groupPosition).title);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_section_child, null);
			vh.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			vh.tv_des = (TextView) convertView.findViewById(R.id.tv_des);
			vh.tv_follow = (TextView) convertView.findViewById(R.id.tv_follow);
			// The listener is attached once, when the row is inflated. The section it acts on is
			// read from the label's tag at click time, so a recycled row acts on whatever bean
			// getChildView bound last.
			vh.tv_follow.setOnClickListener(this);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		SectionBean mSectionBean = list.get(groupPosition).sectionBeans.get(childPosition);
		ImageLoader.getInstance().displayImage(mSectionBean.SectionIcon, vh.iv_icon, ImageLoaderUtil.getImageLoaderUtilInstance().options);
		vh.tv_name.setText(mSectionBean.SectionName);
		vh.tv_des.setText(mSectionBean.SectionDescription);
		// iscoll 1 is followed; other values show the follow control.
		if (mSectionBean.isColl == 1) {
			vh.tv_follow.setText("已关注");
		} else {
			vh.tv_follow.setText("+关注");
		}
		// Tagging the label rather than the row lets onClick find the section for exactly the
		// control pressed.
		vh.tv_follow.setTag(mSectionBean);

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// SectionActivity opens the section on a child click.
		return true;
	}

	@Override
	public void onClick(View v) {
		// Repeat taps on a row already marked followed are ignored, so its SectionId is not sent
		// to the handler again.
		SectionBean mSectionBean = (SectionBean) v.getTag();
		if (mSectionBean.isColl == 1) {
			return;
		}
		SectionActivity mSectionActivity = (SectionActivity) context;
		// obtainMessage takes a message from the handler's pool, and obj carries the SectionId for
		// the handler to act on.
		Message msg = mSectionActivity.sectionHandler.obtainMessage();
		msg.obj = mSectionBean.SectionId;
		mSectionActivity.sectionHandler.sendMessage(msg);
		// SectionActivity does not reload after following, so the row is marked here. Guests are
		// sent to the login page by the handler and stay unmarked.
		if (((HBApplication) mSectionActivity.getApplication()).mLoginBean != null) {
			mSectionBean.isColl = 1;
			notifyDataSetChanged();
		}
	}

	class GroupHolder {
		TextView tv_group_name;
	}

	class ViewHolder {
		ImageView iv_icon;
		TextView tv_name;
		TextView tv_des;
		TextView tv_follow;
	}
}
