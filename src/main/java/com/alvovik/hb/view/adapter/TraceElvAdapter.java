/*
 * Feeds an expandable list with two fixed groups whose children come from two separately held
 * lists: sectionBeans for group 0 and postBeans for group 1. getChildType reports one view type
 * per group, so the list only hands back recycled rows of the matching layout, which lets
 * getChildView cast the tag to SectionHolder or PostHolder. Each child row keeps its holder in its
 * tag and has this adapter as click listener. onClick reads the bean from that holder and opens
 * either the section's post list or the post's content page. Post titles are coloured by whether
 * ReadDao has recorded the post as read.
 */
package com.alvovik.hb.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvovik.hb.config.HBApplication;
import com.alvovik.hb.http.model.entity.PostBean;
import com.alvovik.hb.http.model.entity.SectionBean;
import com.alvovik.hb.manager.IntentUtil;
import com.alvovik.hb.sqlite.dao.ReadDao;
import com.alvovik.hb.util.ImageLoaderUtil;
import com.alvovik.hb.view.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Footprints in two groups: group 0 the recently opened sections, group 1 the recently opened
 * posts. TraceActivity sets no child-click listener, so each child row opens its own page.
 */
public class TraceElvAdapter extends BaseExpandableListAdapter implements View.OnClickListener {

	/**
	 * Group indexes. Any group other than GROUP_SECTION is treated as the post group by the
	 * branches below.
	 */
	private static final int GROUP_SECTION = 0;
	private static final int GROUP_POST = 1;

	/**
	 * Group titles by group index; TraceActivity reads them for its pinned header.
	 */
	public String[] groupArr = { "最近浏览的版块", "最近浏览的帖子" };

	private Context context;
	private List<PostBean> postBeans;
	private List<SectionBean> sectionBeans;
	private ReadDao mReadDao;

	public TraceElvAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Either list may be null, which empties its group.
	 */
	public void setList(List<PostBean> postBeans, List<SectionBean> sectionBeans) {
		this.postBeans = postBeans;
		this.sectionBeans = sectionBeans;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		// Both groups always show, even with null or empty lists, because the count comes from the
		// title array, not the data.
		return groupArr.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		if (groupPosition == GROUP_SECTION) {
			return sectionBeans == null ? 0 : sectionBeans.size();
		}
		return postBeans == null ? 0 : postBeans.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupArr[groupPosition];
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		if (groupPosition == GROUP_SECTION) {
			return sectionBeans.get(childPosition);
		}
		return postBeans.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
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
	public int getChildTypeCount() {
		// Section rows and post rows use different layouts and holders. Without these two
		// overrides a post row could be recycled into the section group and the holder cast in
		// getChildView would fail.
		return 2;
	}

	@Override
	public int getChildType(int groupPosition, int childPosition) {
		// The result is 0 or 1, which keeps it below getChildTypeCount as the list requires.
		return groupPosition == GROUP_SECTION ? GROUP_SECTION : GROUP_POST;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupHolder gh;
		if (convertView == null) {
			gh = new GroupHolder();
			// The same row TraceActivity inflates for its pinned header.
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_trace_group, null);
			gh.tv_trace_group_name = (TextView) convertView.findViewById(R.id.tv_trace_group_name);
			convertView.setTag(gh);
		} else {
			gh = (GroupHolder) convertView.getTag();
		}
		gh.tv_trace_group_name.setText(groupArr[groupPosition]);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (groupPosition == GROUP_SECTION) {
			SectionHolder sh;
			if (convertView == null) {
				sh = new SectionHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_trace_section, null);
				sh.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
				sh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(sh);
				// The listener is attached only on inflation, but sh.bean is refreshed on every
				// bind. A recycled row therefore opens the item it currently shows.
				convertView.setOnClickListener(this);
			} else {
				sh = (SectionHolder) convertView.getTag();
			}
			SectionBean mSectionBean = sectionBeans.get(childPosition);
			ImageLoader.getInstance().displayImage(mSectionBean.SectionIcon, sh.iv_icon, ImageLoaderUtil.getImageLoaderUtilInstance().options);
			sh.tv_name.setText(mSectionBean.SectionName);
			sh.bean = mSectionBean;
		} else {
			PostHolder ph;
			if (convertView == null) {
				ph = new PostHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_trace_post, null);
				ph.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				ph.tv_account = (TextView) convertView.findViewById(R.id.tv_account);
				ph.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				convertView.setTag(ph);
				convertView.setOnClickListener(this);
			} else {
				ph = (PostHolder) convertView.getTag();
			}
			PostBean mPostBean = postBeans.get(childPosition);
			ph.tv_title.setText(mPostBean.PostTitle);
			// ReadDao is created on the first post row bound and reused for every later bind.
			if (mReadDao == null) {
				mReadDao = new ReadDao(context);
			}
			// The colour is set in both branches because a recycled row would otherwise keep the
			// previous post's read colour.
			if (mReadDao.queryReadByPostId(mPostBean.PostId)) {
				ph.tv_title.setTextColor(context.getResources().getColor(R.color.read_ed));
			} else {
				ph.tv_title.setTextColor(context.getResources().getColor(R.color.black));
			}
			ph.tv_account.setText(mPostBean.Account);
			ph.tv_time.setText(mPostBean.PostTime);
			ph.bean = mPostBean;
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public void onClick(View v) {
		Object tag = v.getTag();
		// The holder type in the tag picks the target. Section rows open that section's post list
		// through goPostPage.
		if (tag instanceof SectionHolder) {
			IntentUtil.getIntentUtilInstance().goPostPage(context, ((SectionHolder) tag).bean);
		} else if (tag instanceof PostHolder) {
			// PostContentActivity writes into mPostBean, so it is set before the page opens.
			PostBean pb = ((PostHolder) tag).bean;
			((HBApplication) ((Activity) context).getApplication()).mPostBean = pb;
			// The context is cast to Activity here and in the line above, so this adapter must be
			// built with an Activity.
			IntentUtil.getIntentUtilInstance().goPostContentPage((Activity) context, pb);
		}
	}

	class GroupHolder {
		TextView tv_trace_group_name;
	}

	/**
	 * Also carries the row's section, for the row's own click.
	 */
	class SectionHolder {
		ImageView iv_icon;
		TextView tv_name;
		SectionBean bean;
	}

	/**
	 * Also carries the row's post, for the row's own click.
	 */
	class PostHolder {
		TextView tv_title;
		TextView tv_account;
		TextView tv_time;
		PostBean bean;
	}
}
