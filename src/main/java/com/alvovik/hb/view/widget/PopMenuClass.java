/*
 * Shows a dropdown PopupWindow listing ClassBean names, with a check mark on one row chosen by
 * index. It follows the same flow as PopMenu: construct, attach listeners, supply rows with
 * setList, then call showAsDropDown. The inner adapter reads the enclosing list field. Unlike
 * PopMenu, the selection lives in the adapter's currCheckedIndex rather than in each bean, and
 * size and offsets come from the popmenu_class dimensions.
 */
package com.alvovik.hb.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.alvovik.hb.http.model.entity.ClassBean;
import com.alvovik.hb.view.R;

import java.util.List;

public class PopMenuClass {

	private Context context;

	private PopupWindow popupWindow;
	private ListView lv_popmenu;
	private List<ClassBean> list;
	public PopClassAdapter mPopClassAdapter;

	public PopMenuClass(Context context) {
		this.context = context;

		Resources res = context.getResources();
		int width = res.getDimensionPixelSize(R.dimen.popmenu_class_width);

		View v = LayoutInflater.from(context).inflate(R.layout.layout_popmenu,
				null);

		lv_popmenu = (ListView) v.findViewById(R.id.lv_popmenu);

		mPopClassAdapter = new PopClassAdapter();
		lv_popmenu.setAdapter(mPopClassAdapter);
		lv_popmenu.setFocusableInTouchMode(true);
		lv_popmenu.setFocusable(true);

		popupWindow = new PopupWindow(v, width, LayoutParams.WRAP_CONTENT);
		// A non-null background lets the window respond to the outside touches and back key that
		// showAsDropDown enables.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		lv_popmenu.setOnItemClickListener(listener);
	}

	public void setOnDismissListener(OnDismissListener listener) {
		popupWindow.setOnDismissListener(listener);
	}

	// 运行在ui线程
	public void setList(List<ClassBean> list) {
		this.list = list;
		mPopClassAdapter.notifyDataSetChanged();
	}

	public void showAsDropDown(View anchor) {
		Resources res = context.getResources();
		int xoff = res.getDimensionPixelSize(R.dimen.popmenu_class_xoff);
		int yoff = res.getDimensionPixelSize(R.dimen.popmenu_class_yoff);
		// Focus and outside touch are changed on a window that is already showing, so update()
		// applies them.
		popupWindow.showAsDropDown(anchor, xoff, yoff);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	public final class PopClassAdapter extends BaseAdapter {

		/**
		 * Defaults to 0, so the first row is marked until setCurrCheckedIndex is called; an index
		 * outside the list marks no row.
		 */
		private int currCheckedIndex;

		/**
		 * Redraws at once, so the mark moves, for example from row 0 to row 2, without another
		 * setList.
		 */
		public void setCurrCheckedIndex(int index) {
			currCheckedIndex = index;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// A null list gives an empty menu, so getView and getItem are never asked for rows.
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int index) {
			return list.get(index);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated once and recycled, with the ViewHolder kept in the tag to skip
			// repeated lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.adapter_class_popmenu, null);
				holder = new ViewHolder();
				convertView.setTag(holder);

				holder.iv_checked = (ImageView) convertView
						.findViewById(R.id.iv_checked);
				holder.tv_popmenu = (TextView) convertView
						.findViewById(R.id.tv_popmenu);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ClassBean classBean = list.get(position);
			holder.tv_popmenu.setText(classBean.ClassName);

			// INVISIBLE rather than GONE keeps the icon's space so names stay aligned; both
			// branches run because recycled rows keep their old visibility.
			if (currCheckedIndex == position) {
				holder.iv_checked.setVisibility(View.VISIBLE);
			} else {
				holder.iv_checked.setVisibility(View.INVISIBLE);
			}

			return convertView;
		}

		private final class ViewHolder {
			ImageView iv_checked;
			TextView tv_popmenu;
		}

	}

}
