/*
 * Grid cells are filled from a list of PostBean set through setList; each cell loads the first
 * image URL, shows the title, and colours it by whether ReadDao has the post recorded as read.
 */
package com.alvovik.hb.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvovik.hb.http.model.entity.PostBean;
import com.alvovik.hb.sqlite.dao.ReadDao;
import com.alvovik.hb.util.ImageLoaderUtil;
import com.alvovik.hb.view.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * News grid: each cell shows the post's first image and its title.
 */
public class NewsGvAdapter extends BaseAdapter {

	private Context context;
	private List<PostBean> list;
	/**
	 * Created on the first getView and kept for the adapter's life.
	 */
	private ReadDao mReadDao;

	public NewsGvAdapter(Context context) {
		this.context = context;
	}

	public void setList(List<PostBean> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Until setList gets a list, or after it gets null, the grid is empty.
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
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_news, null);
			vh.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
			vh.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		PostBean mPostBean = list.get(position);
		// PostImg may hold several ";"-separated URLs; the cell shows the first.
		if (mPostBean.PostImg == null || mPostBean.PostImg.length() == 0) {
			// With no image, a load still running for a recycled cell is cancelled and its old
			// picture cleared, so it cannot show another post's image.
			ImageLoader.getInstance().cancelDisplayTask(vh.iv_img);
			vh.iv_img.setImageDrawable(null);
		} else {
			// For "a.jpg;b.jpg" the split gives "a.jpg" first, and that is the one loaded.
			ImageLoader.getInstance().displayImage(mPostBean.PostImg.split(";")[0], vh.iv_img, ImageLoaderUtil.getImageLoaderUtilInstance().options);
		}

		vh.tv_title.setText(mPostBean.PostTitle);
		if (mReadDao == null) {
			mReadDao = new ReadDao(context);
		}
		// Both colours are set on each bind, since a recycled cell keeps the colour of the post it
		// showed before.
		if (mReadDao.queryReadByPostId(mPostBean.PostId)) {
			vh.tv_title.setTextColor(context.getResources().getColor(R.color.read_ed));
		} else {
			vh.tv_title.setTextColor(context.getResources().getColor(R.color.black));
		}

		return convertView;
	}

	class ViewHolder {
		ImageView iv_img;
		TextView tv_title;
	}
}
