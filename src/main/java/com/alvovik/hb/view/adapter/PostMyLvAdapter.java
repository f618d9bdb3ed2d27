/*
 * Rows come from a list of PostBean, given in the constructor or replaced by setList, and reuse
 * their views through a ViewHolder in the row's tag. Each row shows the title, coloured by whether
 * ReadDao has the post as read, plus section name, view and reply counts and time.
 */
package com.alvovik.hb.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvovik.hb.http.model.entity.PostBean;
import com.alvovik.hb.sqlite.dao.ReadDao;
import com.alvovik.hb.view.R;

import java.util.List;

/**
 * My posts, my replies and my collections. A row of "my replies" also shows the reply text
 * (myRevert); the other lists leave it out.
 */
public class PostMyLvAdapter extends BaseAdapter {

	private Context context;
	private List<PostBean> list;
	private ReadDao mReadDao;

	/**
	 * The list may be null; getCount then reports no rows.
	 */
	public PostMyLvAdapter(Context context, List<PostBean> list) {
		this.context = context;
		this.list = list;
	}

	public void setList(List<PostBean> list) {
		this.list = list;
		this.notifyDataSetChanged();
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
			// Inflated without a parent; the lookups run once and the holder is kept as the tag.
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_post_my, null);
			vh.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			vh.tv_my_revert = (TextView) convertView.findViewById(R.id.tv_my_revert);
			vh.tv_section_name = (TextView) convertView.findViewById(R.id.tv_section_name);
			vh.tv_view_num = (TextView) convertView.findViewById(R.id.tv_view_num);
			vh.tv_revert_num = (TextView) convertView.findViewById(R.id.tv_revert_num);
			vh.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		PostBean mPostBean = list.get(position);
		vh.tv_title.setText(mPostBean.PostTitle);

		// The DAO is opened on the first bound row and reused for all later ones.
		if (mReadDao == null) {
			mReadDao = new ReadDao(context);
		}
		// Read titles take the read_ed colour, others black; both are set each time because the
		// row view may be recycled.
		if (mReadDao.queryReadByPostId(mPostBean.PostId)) {
			vh.tv_title.setTextColor(context.getResources().getColor(R.color.read_ed));
		} else {
			vh.tv_title.setTextColor(context.getResources().getColor(R.color.black));
		}

		// Only replies carry myRevert; recycled rows hide it when the post has none.
		if (mPostBean.myRevert == null || mPostBean.myRevert.length() == 0) {
			vh.tv_my_revert.setVisibility(View.GONE);
		} else {
			vh.tv_my_revert.setVisibility(View.VISIBLE);
			vh.tv_my_revert.setText(mPostBean.myRevert);
		}

		// These four fields are put on the row as the bean holds them, with no formatting here.
		vh.tv_section_name.setText(mPostBean.sectionName);
		vh.tv_view_num.setText(mPostBean.ViewNum);
		vh.tv_revert_num.setText(mPostBean.RevertNum);
		vh.tv_time.setText(mPostBean.PostTime);

		return convertView;
	}

	class ViewHolder {
		TextView tv_title;
		TextView tv_my_revert;
		TextView tv_section_name;
		TextView tv_view_num;
		TextView tv_revert_num;
		TextView tv_time;
	}
}
