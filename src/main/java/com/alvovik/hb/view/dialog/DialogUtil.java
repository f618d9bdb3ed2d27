/*
 * Builds and shows preset CustomDialog variants from one shared instance: single-button notices, a
 * no-network prompt, an exit prompt and a two-button confirm. Each show method creates a new
 * dialog, stores it in mCustomDialog, sets the texts and button listeners, and calls show last.
 * The overloads differ in whether the caller supplies a button listener or a built-in one
 * dismisses the dialog.
 */
package com.alvovik.hb.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;

import com.alvovik.hb.manager.ScreenManager;
import com.alvovik.hb.util.SystemIntent;
import com.alvovik.hb.view.R;

/**
 * Keeps one dialog reference. Each show method overwrites mCustomDialog without dismissing the
 * previous dialog, so dismissDialog only reaches the dialog shown last; each dialog's own dismiss
 * buttons close that dialog.
 */
public class DialogUtil {
	private CustomDialog mCustomDialog;
	private static DialogUtil mDialogUtil;

	/**
	 * 单例模式
	 */
	public static DialogUtil getDialogUtilInstance() {
		// Lazily creates the shared instance on the first call; later calls return the same
		// object.
		if (mDialogUtil == null) {
			mDialogUtil = new DialogUtil();
		}
		return mDialogUtil;
	}

	/**
	 * 显示单按钮Dialog
	 * 
	 * @param context
	 */
	public void showCancelDialog(Context context, String message, OnClickListener onClickListener) {
		// The only click behavior set here is the caller's listener; this method adds no dismiss
		// of its own.
		mCustomDialog = new CustomDialog(context);
		mCustomDialog.setMessage(message);
		mCustomDialog.setOnLeftButtonClickListener("确定", null, onClickListener);
		mCustomDialog.show();
	}

	public void showCancelDialog(Context context, String message) {
		final CustomDialog dialog = mCustomDialog = new CustomDialog(context);
		mCustomDialog.setMessage(message);
		mCustomDialog.setOnLeftButtonClickListener("确定", null, new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses the dialog this button belongs to, even after another one was shown.
				dialog.dismiss();
			}
		});
		mCustomDialog.show();
	}
	/**
	 * 显示单按钮Dialog
	 * 
	 * @param context
	 */
	public void showCancelDialog(Context context, int messageid) {
		final CustomDialog dialog = mCustomDialog = new CustomDialog(context);
		// messageid is a string resource id, resolved through the given context.
		mCustomDialog.setMessage(context.getString(messageid));
		mCustomDialog.setOnLeftButtonClickListener("确定", null, new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		mCustomDialog.show();
	}
	
	/**
	 * 显示网络设置Dialog
	 * 
	 * @param context
	 */
	public void showNoNetworkDialog(final Context context) {
		// context is cast to Activity when Settings is pressed, so it must be an Activity or the
		// click throws ClassCastException.
		final CustomDialog dialog = mCustomDialog = new CustomDialog(context);
		mCustomDialog.setMessage(context.getString(R.string.no_network));
		mCustomDialog.setOnLeftButtonClickListener("设置", null, new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the system network settings page; the dialog itself stays shown.
				ScreenManager.getScreenManager().StartPage((Activity) context, SystemIntent.getNetSetting(), true);
			}
		});
		mCustomDialog.setOnRightButtonClickListener("取消", null, new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		mCustomDialog.show();
	}

	/**
	 * 显示网络设置Dialog
	 * 
	 * @param context
	 */
	public void showNoNetworkDialog(final Context context, OnClickListener onClickListener) {
		// Same as the overload above, but Cancel runs the caller's listener instead of dismissing.
		mCustomDialog = new CustomDialog(context);
		mCustomDialog.setMessage(context.getString(R.string.no_network));
		mCustomDialog.setOnLeftButtonClickListener("设置", null, new OnClickListener() {
			@Override
			public void onClick(View v) {
				ScreenManager.getScreenManager().StartPage((Activity) context, SystemIntent.getNetSetting(), true);
			}
		});
		mCustomDialog.setOnRightButtonClickListener("取消", null, onClickListener);
		mCustomDialog.show();
	}

	/**
	 * 显示退出应用Dialog
	 * 
	 * @param context
	 */
	public void showExitDialog(final Context context) {
		final CustomDialog dialog = mCustomDialog = new CustomDialog(context);
		mCustomDialog.setTitle("温馨提示");
		mCustomDialog.setMessage("退出应用?");
		mCustomDialog.setOnLeftButtonClickListener("确定", null, new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the activities ScreenManager tracks, finishes this one, then ends the
				// process with System.exit(0).
				ScreenManager.getScreenManager().clearAllActivity();
				((Activity) context).finish();
				System.exit(0);
			}
		});
		mCustomDialog.setOnRightButtonClickListener("取消", null, new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		mCustomDialog.show();
	}
	/**
	 * Confirm runs the caller's listener and Cancel dismisses; the title comes from R.string.hint.
	 */
	public void showGeneralDialog(final Context context, int messageid,OnClickListener onClickListener) {
		final CustomDialog dialog = mCustomDialog = new CustomDialog(context);
		mCustomDialog.setTitle(context.getString(R.string.hint));
		mCustomDialog.setMessage(context.getString(messageid));
		mCustomDialog.setOnLeftButtonClickListener("确定", null, onClickListener);
		mCustomDialog.setOnRightButtonClickListener("取消", null, new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		mCustomDialog.show();

	}
	/**
	 * Same as the int overload, but takes the message text directly.
	 */
	public void showGeneralDialog(final Context context, String messageStr,OnClickListener onClickListener) {
		final CustomDialog dialog = mCustomDialog = new CustomDialog(context);
		mCustomDialog.setTitle(context.getString(R.string.hint));
		mCustomDialog.setMessage(messageStr);
		mCustomDialog.setOnLeftButtonClickListener("确定", null, onClickListener);
		mCustomDialog.setOnRightButtonClickListener("取消", null, new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		mCustomDialog.show();

	}
	/**
	 * 关闭Dialog
	 */
	public void dismissDialog() {
		if (mCustomDialog != null) {
			mCustomDialog.dismiss();
		}
		// Clearing the reference makes a repeated call do nothing.
		mCustomDialog = null;
	}
}
