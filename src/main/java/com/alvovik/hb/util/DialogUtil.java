/*
 * Builds and shows CustomDialog popups for common cases: a one-button notice, a no-network prompt,
 * an exit confirmation and a two-button confirm/cancel prompt. One shared instance from
 * getDialogUtilInstance keeps the last dialog shown in mCustomDialog, which each show method
 * overwrites and dismissDialog closes and clears. Buttons given a caller's listener run only that
 * listener, while the built-in cancel buttons dismiss their own dialog through a captured local.
 */
package com.alvovik.hb.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.alvovik.hb.manager.ScreenManager;
import com.alvovik.hb.view.R;
import com.alvovik.hb.view.dialog.CustomDialog;

/**
 * Dialog工具
 */
public class DialogUtil {
	
	private static DialogUtil mDialogUtil;
	
	/**
	 * Created on the first call and reused afterwards, so every caller shares the same
	 * mCustomDialog.
	 */
	public static DialogUtil getDialogUtilInstance() {
		if (mDialogUtil == null)
			mDialogUtil = new DialogUtil();
		return mDialogUtil;
	}
	
	/**
	 * Holds only the dialog shown last. Every show method replaces it, so dismissDialog closes
	 * only the newest one; each dialog's own dismiss buttons close that dialog.
	 */
	private CustomDialog mCustomDialog;

	/**
	 * The single button runs only onClick, so the dialog stays open unless that listener closes
	 * it, for example through dismissDialog while this is still the newest dialog.
	 */
	public void showCancelDialog(Context context, String msg, android.view.View.OnClickListener onClick) {
		mCustomDialog = new CustomDialog(context);
		mCustomDialog.setMessage(msg);
		mCustomDialog.setOnLeftButtonClickListener("确定", null, onClick);
		mCustomDialog.show();
	}
	
	public void showCancelDialog(Context context, String msg) {
		final CustomDialog dialog = mCustomDialog = new CustomDialog(context);
		mCustomDialog.setMessage(msg);
		mCustomDialog.setOnLeftButtonClickListener("确定", null, new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses the dialog this button belongs to, even after another one was shown.
				dialog.dismiss();
			}
		});
		mCustomDialog.show();
	}
	
	/**
	 * Same as the String version, but msg is a string resource id resolved through
	 * context.getString.
	 */
	public void showCancelDialog(Context context, int msg) {
		final CustomDialog dialog = mCustomDialog = new CustomDialog(context);
		mCustomDialog.setMessage(context.getString(msg));
		mCustomDialog.setOnLeftButtonClickListener("确定", null, new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		mCustomDialog.show();
	}
	
	/**
	 * context must be an Activity, because the Settings button casts it when opening the network
	 * settings screen; that button leaves the dialog open, and only Cancel dismisses it.
	 */
	public void showNoNetworkDialog(final Context context) {
		final CustomDialog dialog = mCustomDialog = new CustomDialog(context);
		mCustomDialog.setMessage(context.getString(R.string.no_network));
		mCustomDialog.setOnLeftButtonClickListener("设置", null, new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ScreenManager.getScreenManager().StartPage((Activity)context, SystemIntent.getNetSetting(), true);
			}
		});
		mCustomDialog.setOnRightButtonClickListener("取消", null, new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		mCustomDialog.show();
	}
	
	/**
	 * Same prompt, but the cancel button runs the caller's onClick instead of dismissing, so
	 * closing the dialog is up to that listener.
	 */
	public void showNoNetworkDialog(final Context context, android.view.View.OnClickListener onClick) {
		mCustomDialog = new CustomDialog(context);
		mCustomDialog.setMessage(context.getString(R.string.no_network));
		mCustomDialog.setOnLeftButtonClickListener("设置", null, new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ScreenManager.getScreenManager().StartPage((Activity)context, SystemIntent.getNetSetting(), true);
			}
		});
		mCustomDialog.setOnRightButtonClickListener("取消", null, onClick);
		mCustomDialog.show();
	}
	
	/**
	 * Confirm calls ScreenManager's clearAllActivity, finishes context (which must be an Activity)
	 * and ends the process with System.exit(0); cancel only dismisses this dialog.
	 */
	public void showExitDialog(final Context context) {
		final CustomDialog dialog = mCustomDialog = new CustomDialog(context);
		mCustomDialog.setTitle("温馨提示");
		mCustomDialog.setMessage("退出应用?");
		mCustomDialog.setOnLeftButtonClickListener("确定", null, new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ScreenManager.getScreenManager().clearAllActivity();
				((Activity)context).finish();
				System.exit(0);
			}
		});
		mCustomDialog.setOnRightButtonClickListener("取消", null, new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		mCustomDialog.show();
	}
	
	/**
	 * Titled with R.string.hint; confirm runs onClick and leaves closing to it, cancel dismisses
	 * this dialog. This version resolves msg as a string resource id.
	 */
	public void showGeneralDialog(Context context, int msg, android.view.View.OnClickListener onClick) {
		final CustomDialog dialog = mCustomDialog = new CustomDialog(context);
		mCustomDialog.setTitle(context.getString(R.string.hint));
		mCustomDialog.setMessage(context.getString(msg));
		mCustomDialog.setOnLeftButtonClickListener("确定", null, onClick);
		mCustomDialog.setOnRightButtonClickListener("取消", null, new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		mCustomDialog.show();
	}
	
	public void showGeneralDialog(Context context, String msg, android.view.View.OnClickListener onClick) {
		final CustomDialog dialog = mCustomDialog = new CustomDialog(context);
		mCustomDialog.setTitle(context.getString(R.string.hint));
		mCustomDialog.setMessage(msg);
		mCustomDialog.setOnLeftButtonClickListener("确定", null, onClick);
		mCustomDialog.setOnRightButtonClickListener("取消", null, new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		mCustomDialog.show();
	}
	
	/**
	 * Clearing the field makes a second call do nothing until another dialog is shown; older
	 * dialogs still on screen stay open.
	 */
	public void dismissDialog() {
		if (mCustomDialog != null)
			mCustomDialog.dismiss();
		mCustomDialog = null;
	}
	
}
