/*
 * Wraps a fixed-width PopupWindow that holds a ListView of MenuBean rows and drops down under an
 * anchor view. Callers construct it, attach click and dismiss listeners, pass rows to setList,
 * then call showAsDropDown. The inner adapter reads the enclosing list field directly, so setList
 * both replaces the data and redraws the rows. Width and offsets come from dimension resources.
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

import com.alvovik.hb.view.R;
import com.alvovik.hb.view.widget.bean.MenuBean;

import java.util.List;

public class PopMenu {

	private Context context;

	private PopupWindow popupWindow;
	private ListView lv_popmenu;
	private List<MenuBean> list;
	/**
	 * Public, so callers can reach the adapter; it shares the list field with this class.
	 */
	public PopAdapter mPopAdapter;

	public PopMenu(Context context) {
		this.context = context;

		Resources res = context.getResources();
		int width = res.getDimensionPixelSize(R.dimen.popmenu_width);

		// Inflated with no parent because the PopupWindow hosts this view and sizes it with the
		// width read above.
		View v = LayoutInflater.from(context).inflate(R.layout.layout_popmenu,
				null);

		lv_popmenu = (ListView) v.findViewById(R.id.lv_popmenu);

		mPopAdapter = new PopAdapter();
		lv_popmenu.setAdapter(mPopAdapter);
		lv_popmenu.setFocusableInTouchMode(true);
		lv_popmenu.setFocusable(true);

		popupWindow = new PopupWindow(v, width, LayoutParams.WRAP_CONTENT);
		// A non-null background is what lets the PopupWindow react to outside touches and the back
		// key, which showAsDropDown enables.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * Clicks report the row position in the current list, which also equals getItemId.
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		lv_popmenu.setOnItemClickListener(listener);
	}

	public void setOnDismissListener(OnDismissListener listener) {
		popupWindow.setOnDismissListener(listener);
	}

	// 运行在ui线程
	public void setList(List<MenuBean> list) {
		this.list = list;
		mPopAdapter.notifyDataSetChanged();
	}

	public void showAsDropDown(View anchor) {
		Resources res = context.getResources();
		int xoff = res.getDimensionPixelSize(R.dimen.popmenu_xoff);
		int yoff = res.getDimensionPixelSize(R.dimen.popmenu_yoff);
		popupWindow.showAsDropDown(anchor, xoff, yoff);
		// Focus and outside touch are set after the window is shown, so update() is needed to
		// apply them to the window already on screen.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	public final class PopAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list, as before the first setList, yields an empty menu instead of an error.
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
			// Each row is inflated once and then recycled; the ViewHolder stored in the tag spares
			// findViewById calls on reused rows.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.adapter_popmenu, null);
				holder = new ViewHolder();
				convertView.setTag(holder);

				holder.iv_menu_icon = (ImageView) convertView
						.findViewById(R.id.iv_menu_icon);
				holder.tv_menu_text = (TextView) convertView
						.findViewById(R.id.tv_menu_text);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			MenuBean menuBean = list.get(position);
			holder.iv_menu_icon.setImageResource(menuBean.menuIcon);
			holder.tv_menu_text.setText(menuBean.menuText);
			// Both branches set the color, because a recycled row may still carry the previous
			// row's checked color.
			if (menuBean.isCheck) {
				holder.tv_menu_text
						.setTextColor(context.getResources().getColor(
								R.color.bg));
			} else {
				holder.tv_menu_text.setTextColor(context.getResources()
						.getColor(R.color.white));
			}

			return convertView;
		}

		private final class ViewHolder {
			ImageView iv_menu_icon;
			TextView tv_menu_text;
		}

	}

}
