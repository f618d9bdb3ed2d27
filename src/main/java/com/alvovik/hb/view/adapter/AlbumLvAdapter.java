/*
 * Rows are built from a list of MultiplyFolder and reuse their views through a ViewHolder kept in
 * the row's tag; a null list simply gives an empty list.
 */
package com.alvovik.hb.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvovik.hb.util.ImageLoaderUtil;
import com.alvovik.hb.util.entity.MultiplyFolder;
import com.alvovik.hb.view.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Album folders: the first image as cover, the folder name and how many images it holds.
 */
public class AlbumLvAdapter extends BaseAdapter {

	private Context context;
	private List<MultiplyFolder> list;

	public AlbumLvAdapter(Context context, List<MultiplyFolder> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows rather than failing.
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
			// Inflated without a parent; the holder is built once here and stored as the tag so
			// recycled rows skip the lookups.
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_album, null);
			vh.iv_cover = (ImageView) convertView.findViewById(R.id.iv_cover);
			vh.tv_folder_name = (TextView) convertView.findViewById(R.id.tv_folder_name);
			vh.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			convertView.setTag(vh);
		} else {
			// A recycled row brings its holder back from the tag.
			vh = (ViewHolder) convertView.getTag();
		}

		// A folder of PhotoMultiplyUtil.getFolderList holds at least one image. folderImg holds file
		// paths, which the image loader takes as file:// URIs.
		MultiplyFolder mMultiplyFolder = list.get(position);
		ImageLoader.getInstance().displayImage("file://" + mMultiplyFolder.folderImg.get(0), vh.iv_cover, ImageLoaderUtil.getImageLoaderUtilInstance().options);
		vh.tv_folder_name.setText(mMultiplyFolder.folderName);
		// The count is the folder's image total in brackets: a folder of 12 paths shows "(12)".
		vh.tv_count.setText("(" + mMultiplyFolder.folderImg.size() + ")");

		return convertView;
	}

	class ViewHolder {
		ImageView iv_cover;
		TextView tv_folder_name;
		TextView tv_count;
	}
}
