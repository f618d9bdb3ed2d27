package com.alvovik.hb.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvovik.hb.config.HBApplication;
import com.alvovik.hb.http.model.entity.SectionBean;
import com.alvovik.hb.util.ImageLoaderUtil;
import com.alvovik.hb.view.R;
import com.alvovik.hb.view.fragment.MainSectionFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Recommended sections. A row's follow control hands its position to the fragment's
 * sectionHandler, which sends the follow request.
 */
public class SectionLvAdapter extends BaseAdapter implements View.OnClickListener {

	private Context context;
	private MainSectionFragment fragment;
	private List<SectionBean> list;

	public SectionLvAdapter(Context context, MainSectionFragment fragment, List<SectionBean> list) {
		this.context = context;
		this.fragment = fragment;
		this.list = list;
	}

	public void setList(List<SectionBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_section_lv, null);
			vh.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			vh.tv_des = (TextView) convertView.findViewById(R.id.tv_des);
			vh.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			vh.tv_follow = (TextView) convertView.findViewById(R.id.tv_follow);
			vh.tv_follow.setOnClickListener(this);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		SectionBean mSectionBean = list.get(position);
		ImageLoader.getInstance().displayImage(mSectionBean.SectionIcon, vh.iv_icon, ImageLoaderUtil.getImageLoaderUtilInstance().options);
		vh.tv_name.setText(mSectionBean.SectionName);
		vh.tv_des.setText(mSectionBean.SectionDescription);
		vh.tv_num.setText("今日：" + mSectionBean.todaySum + "  总数：" + mSectionBean.totalSum);
		// iscoll 1 is followed; other values show the follow control.
		if (mSectionBean.isColl == 1) {
			vh.tv_follow.setText("已关注");
		} else {
			vh.tv_follow.setText("+关注");
		}
		vh.tv_follow.setTag(position);

		return convertView;
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		SectionBean mSectionBean = list.get(position);
		if (mSectionBean.isColl == 1) {
			return;
		}
		// The fragment reads msg.what as the index into its recommended list, the same list this
		// adapter shows.
		fragment.sectionHandler.sendEmptyMessage(position);
		// Guests are sent to the login page by the handler, so only a logged-in user sees the row
		// turn to followed.
		if (((HBApplication) ((Activity) context).getApplication()).mLoginBean != null) {
			mSectionBean.isColl = 1;
			notifyDataSetChanged();
		}
	}

	class ViewHolder {
		ImageView iv_icon;
		TextView tv_name;
		TextView tv_des;
		TextView tv_num;
		TextView tv_follow;
	}
}
