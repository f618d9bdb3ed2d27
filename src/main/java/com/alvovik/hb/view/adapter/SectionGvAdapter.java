package com.alvovik.hb.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvovik.hb.http.model.entity.SectionBean;
import com.alvovik.hb.util.ImageLoaderUtil;
import com.alvovik.hb.view.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Grid of followed sections. While fewer than ten are followed (or the list is null) a last "add"
 * cell follows the sections. In delete mode every section cell shows its delete mark.
 */
public class SectionGvAdapter extends BaseAdapter {

	/** At most this many sections can be followed; the "add" cell is shown below it. */
	public static final int MAX_SECTION = 10;

	private Context context;
	private List<SectionBean> list;

	/**
	 * When true, every section cell shows its delete mark. setDelete flips it and redraws the grid.
	 */
	private boolean isDelete;

	public SectionGvAdapter(Context context, List<SectionBean> list) {
		this.context = context;
		this.list = list;
	}

	public void setList(List<SectionBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public void setDelete(boolean isDelete) {
		this.isDelete = isDelete;
		notifyDataSetChanged();
	}

	public boolean isDelete() {
		return isDelete;
	}

	@Override
	public int getCount() {
		int size = list == null ? 0 : list.size();
		return size < MAX_SECTION ? size + 1 : size;
	}

	@Override
	public Object getItem(int position) {
		// The "add" cell has no section.
		if (list == null || position >= list.size()) {
			return null;
		}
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
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_section_gv, null);
			vh.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			vh.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		if (list == null || position >= list.size()) {
			// The "add" cell: a recycled cell may still be loading a section icon.
			ImageLoader.getInstance().cancelDisplayTask(vh.iv_icon);
			vh.iv_icon.setImageResource(android.R.drawable.ic_input_add);
			vh.tv_name.setText("添加");
			vh.iv_delete.setVisibility(View.GONE);
		} else {
			SectionBean mSectionBean = list.get(position);
			ImageLoader.getInstance().displayImage(mSectionBean.SectionIcon, vh.iv_icon, ImageLoaderUtil.getImageLoaderUtilInstance().options);
			vh.tv_name.setText(mSectionBean.SectionName);
			if (isDelete) {
				vh.iv_delete.setVisibility(View.VISIBLE);
			} else {
				vh.iv_delete.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	class ViewHolder {
		ImageView iv_icon;
		TextView tv_name;
		ImageView iv_delete;
	}
}
