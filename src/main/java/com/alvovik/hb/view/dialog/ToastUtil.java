/*
 * Shared helper that shows one icon-and-text toast centered on screen. The first call inflates the
 * layout, caches the image and text views and creates the Toast; later calls reuse them and change
 * only the image, text and duration before show.
 */
package com.alvovik.hb.view.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvovik.hb.view.R;

/**
 * 自定义Toast提示类
 * 
 */
public class ToastUtil {
	private Toast mToast;
	private ImageView iv_share;
	private TextView tv_share;
	private static ToastUtil mToastUtil;

	/**
	 * Lazy single instance; the private constructor makes this the only way to get one.
	 */
	public static ToastUtil getToastUtilInstance() {
		if (mToastUtil == null) {
			mToastUtil = new ToastUtil();
		}
		return mToastUtil;
	}

	private ToastUtil() {
	}

	public void showImageToast(Context context, int resImage, int resText,boolean isLong) {
		// The toast is built once and then reused. The context applies only on that first build;
		// isLong sets the duration on every call.
		if (mToast == null || iv_share == null || tv_share == null) {
			// Inflated with a null parent, since the Toast takes the view through setView.
			View view = LayoutInflater.from(context).inflate(R.layout.toast_share, null);
			iv_share = (ImageView) view.findViewById(R.id.iv_share);
			tv_share = (TextView) view.findViewById(R.id.tv_share);
			mToast = new Toast(context);
			mToast.setGravity(Gravity.CENTER, 0, 0);
			mToast.setView(view);
		}
		if (isLong) {
			mToast.setDuration(Toast.LENGTH_LONG);
		} else {
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		iv_share.setImageResource(resImage);
		// resText is a string resource id, passed to setText(int).
		tv_share.setText(resText);
		mToast.show();
	}

}
