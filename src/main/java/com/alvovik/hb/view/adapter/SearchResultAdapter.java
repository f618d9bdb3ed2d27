/*
 * Lists search results with each post's section name and time, painting the first occurrence of
 * the search text in every title red. setList stores both the results and the text that getView
 * later looks for in titles. Rows are recycled through a ViewHolder kept in each row's tag.
 */
package com.alvovik.hb.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvovik.hb.http.model.entity.PostBean;
import com.alvovik.hb.view.R;

import java.util.List;

public class SearchResultAdapter extends BaseAdapter {
	private Context context;
	private List<PostBean> list;

	/**
	 * Matched against each title in getView; only the second constructor and setList assign it.
	 */
	private String searchContent;

	public SearchResultAdapter(Context context) {
		this.context = context;
	}

	public SearchResultAdapter(Context context, List<PostBean> list, String searchContent) {
		this.context = context;
		this.list = list;
		this.searchContent = searchContent;
	}

	public void setList(List<PostBean> list, String searchContent) {
		this.list = list;
		this.notifyDataSetChanged();
		this.searchContent = searchContent;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_search_result, null);
			vh.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			vh.tv_section = (TextView) convertView.findViewById(R.id.tv_section);
			vh.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		PostBean mPostBean = list.get(position);
		String title = mPostBean.PostTitle;
		// indexOf finds only the first match: for title "hello world" and search "wor" it returns
		// 6, so the red span covers indices 6 to 9.
		int searchPoint = title.indexOf(searchContent);
		int searchEndPoint = searchPoint + searchContent.length();
		if (searchPoint != -1) {
			int titleLength = title.length();
			// The end index is kept within the title's length so setSpan always gets a range
			// inside the text.
			if (searchEndPoint > titleLength) {
				searchEndPoint = titleLength;
			}

			SpannableStringBuilder ssb = new SpannableStringBuilder(title);
			// With EXCLUSIVE_INCLUSIVE, text inserted right after the match would also take the
			// red color.
			ssb.setSpan(new ForegroundColorSpan(Color.RED), searchPoint, searchEndPoint, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			vh.tv_title.setText(ssb);
		} else {
			// When there is no match the plain title is set, which also replaces any span left
			// from a recycled row.
			vh.tv_title.setText(title);
		}

		vh.tv_section.setText(mPostBean.sectionName);
		vh.tv_time.setText(mPostBean.PostTime);

		return convertView;
	}

	class ViewHolder {
		TextView tv_title;// 标题
		TextView tv_section;// 板块名称
		TextView tv_time;// 发帖时间
	}
}
