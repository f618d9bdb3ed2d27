package com.alvovik.hb.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import com.alvovik.hb.util.ImageLoaderUtil;
import com.alvovik.hb.view.MultiplyActivity;
import com.alvovik.hb.view.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Image grid of the multiple-choice picker. The cell click is MultiplyActivity's (it opens the
 * gallery), so choosing goes through the check box in each cell. The choice lives in
 * MultiplyActivity.choiceImg, and each cell's check state is read from it.
 */
public class MultiplyGvAdapter extends BaseAdapter implements View.OnClickListener {

	private Context context;
	private List<String> list;

	public MultiplyGvAdapter(Context context) {
		this.context = context;
	}

	/**
	 * list holds file paths.
	 */
	public void setList(List<String> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_multiply, null);
			vh.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
			vh.cb_check = (CheckBox) convertView.findViewById(R.id.cb_check);
			vh.cb_check.setOnClickListener(this);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		String path = list.get(position);
		ImageLoader.getInstance().displayImage("file://" + path, vh.iv_img, ImageLoaderUtil.getImageLoaderUtilInstance().options);
		vh.cb_check.setTag(path);
		vh.cb_check.setChecked(((MultiplyActivity) context).choiceImg.contains(path));

		return convertView;
	}

	@Override
	public void onClick(View v) {
		MultiplyActivity mMultiplyActivity = (MultiplyActivity) context;
		String path = (String) v.getTag();
		if (mMultiplyActivity.choiceImg.contains(path)) {
			mMultiplyActivity.choiceImg.remove(path);
		} else if (mMultiplyActivity.choiceImg.size() < mMultiplyActivity.limit) {
			mMultiplyActivity.choiceImg.add(path);
		} else {
			Toast.makeText(context, "最多选择" + mMultiplyActivity.limit + "张图片", Toast.LENGTH_SHORT).show();
		}
		// The box has already toggled itself; the choice list decides what it shows.
		((CheckBox) v).setChecked(mMultiplyActivity.choiceImg.contains(path));
		mMultiplyActivity.multiplyHandler.sendEmptyMessage(0);
	}

	class ViewHolder {
		ImageView iv_img;
		CheckBox cb_check;
	}
}
