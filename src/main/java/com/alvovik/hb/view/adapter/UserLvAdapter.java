/*
 * Lists users with avatar and account name, plus a mark shown when the EachFocus flag equals 1.
 * Recycled rows are reused through a ViewHolder kept in each row's tag. setList replaces the list
 * and triggers a redraw, and a null list gives zero rows.
 */
package com.alvovik.hb.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvovik.hb.entity.UserBean;
import com.alvovik.hb.util.ImageLoaderUtil;
import com.alvovik.hb.view.R;
import com.alvovik.hb.view.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class UserLvAdapter extends BaseAdapter {
	private Context context;
	private List<UserBean> list;

	public UserLvAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Stores the list directly, without the redraw request that setList makes.
	 */
	public UserLvAdapter(Context context, List<UserBean> list) {
		this.context = context;
		this.list = list;
	}

	public void setList(List<UserBean> list) {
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
		// Inflation and child-view lookup happen only for a new row; recycled rows reuse the
		// holder cached in their tag.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_social, null);
			vh.civ_head = (CircleImageView) convertView.findViewById(R.id.civ_head);
			vh.tv_account = (TextView) convertView.findViewById(R.id.tv_account);
			vh.iv_each_focus = (ImageView) convertView.findViewById(R.id.iv_each_focus);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		UserBean mUserBean = list.get(position);

		// Only the value 1 shows the mark; 0 or any other value hides it.
		if (mUserBean.EachFocus == 1) {
			vh.iv_each_focus.setVisibility(View.VISIBLE);
		} else {
			// recycled rows may still show a previous user's mark
			vh.iv_each_focus.setVisibility(View.GONE);
		}
		// The avatar is requested on every bind, replacing whatever image the recycled row last
		// showed.
		ImageLoader.getInstance().displayImage(mUserBean.Head, vh.civ_head, ImageLoaderUtil.getImageLoaderUtilInstance().options);
		vh.tv_account.setText(mUserBean.Account);

		return convertView;
	}

	class ViewHolder {
		CircleImageView civ_head;
		TextView tv_account;

		ImageView iv_each_focus;
	}
}
