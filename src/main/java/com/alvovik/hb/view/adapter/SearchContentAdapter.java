/*
 * Feeds a list view with earlier search texts: setList keeps the caller's list and redraws, and
 * getView fills one text row per entry. Recycled rows are reused through a ViewHolder stored in
 * the view's tag.
 */
package com.alvovik.hb.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvovik.hb.sqlite.entity.SearchBean;
import com.alvovik.hb.view.R;

import java.util.List;

/**
 * Search history: one row per earlier search text.
 */
public class SearchContentAdapter extends BaseAdapter {

	private Context context;
	private List<SearchBean> list;

	public SearchContentAdapter(Context context) {
		this.context = context;
	}

	public void setList(List<SearchBean> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A list not yet set counts as empty, so the view draws nothing before the first setList.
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
		// Only a newly inflated row looks up its text view; a recycled row takes the holder from
		// its tag and just gets new text.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_search_content, null);
			vh.tv_search_content = (TextView) convertView.findViewById(R.id.tv_search_content);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		vh.tv_search_content.setText(list.get(position).searchContent);

		return convertView;
	}

	class ViewHolder {
		TextView tv_search_content;
	}
}
