/*
 * Base for activities that host support-library fragments. onCreate follows the same sequence as
 * the plain base activity with a theme step added: the title is removed, ThemeNormal is applied,
 * then setView, status-bar tint, title-bar lookup and the subclass init hooks run. One lazily
 * created progress dialog serves the show, hide and switch helpers and is released in onDestroy.
 * Touches that no view consumes hide the keyboard, and each resume and pause is reported to the
 * Umeng analytics and JPush libraries.
 */
package com.alvovik.hb.view.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alvovik.hb.manager.SystemBarTintManager;
import com.alvovik.hb.view.R;
import com.alvovik.hb.view.dialog.CustomDialog;
import com.alvovik.hb.view.dialog.CustomProgressDialog;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragmentActivity extends FragmentActivity {
	/**
	 * Created on first use and then reused; onDestroy dismisses it if it is showing and sets it
	 * back to null.
	 */
	protected CustomProgressDialog mProgressView;
	protected CustomDialog mDialog;
	/** 标题布局 */
	protected RelativeLayout rl_title;
	protected ImageView iv_title_left;
	protected ImageView iv_title_right;
	protected TextView tv_title_middle;
	/*** 沉浸式状态栏色彩控制 */
	private SystemBarTintManager mSystemBarTintManager;
	public InputMethodManager mInputMethodManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// setTheme comes before setView inflates any views; views inflated earlier would not pick
		// up ThemeNormal.
		setThemePattern();
		setView();
		initSystemBarTint();
		// Runs after setView because it searches the inflated layout; if there is no rl_title
		// view, the three title fields stay null.
		setTitle();
		initParam();
		initView();
		initAction();
	}
	
	/**
	 * 设置主题
	 */
	private void setThemePattern() {
		setTheme(R.style.ThemeNormal);
	}
	
	/**
	 * 描述：隐藏输入法.
	 */
	public void hideInput() {
		// Fetched once and kept in the public field.
		if(mInputMethodManager == null) {
			mInputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		// Unlike the plain base activity, this does not check isActive first; the focused view
		// must be non-null, which onTouchEvent checks before calling.
		mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * 设置自定义头部信息
	 */
	private void setTitle() {
		rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		if(rl_title!=null){
			iv_title_left = (ImageView) rl_title.findViewById(R.id.iv_title_left);
			tv_title_middle=(TextView) rl_title.findViewById(R.id.tv_title_middle);
			iv_title_right = (ImageView) rl_title.findViewById(R.id.iv_title_right);
		}
	}

	/**
	 * 描述：切换进度对话框的显示状态.
	 */
	protected void switchProgress() {
		if(mProgressView==null)
			mProgressView=new CustomProgressDialog(this);
		// Toggles on the current state, so one call shows the dialog and the next hides it; calls
		// made out of step leave the dialog in the opposite state.
		if (!mProgressView.isShowing()) {
			mProgressView.show();
		} else {
			mProgressView.dismiss();
		}
	}

	/**
	 * 描述：显示进度对话框.
	 */
	public void showProgress() {
		if(mProgressView==null)
			mProgressView=new CustomProgressDialog(this);
		if (!mProgressView.isShowing()) {
			mProgressView.show();
		}
	}
	
	/**
	 * 描述：显示进度对话框.
	 */
	protected void showProgress(String msg) {
		if(mProgressView==null)
			mProgressView=new CustomProgressDialog(this);
		mProgressView.setText(msg);
		if (!mProgressView.isShowing()) {
			mProgressView.show();
		}
	}
	
	/**
	 * 描述：显示进度对话框.
	 */
	protected void showProgress(int res) {
		if(mProgressView==null)
			mProgressView=new CustomProgressDialog(this);
		// The resource id is turned into text on each call, and that text replaces any message
		// already shown.
		mProgressView.setText(getString(res));
		if (!mProgressView.isShowing()) {
			mProgressView.show();
		}
	}

	/**
	 * 描述：隐藏进度对话框.
	 */
	public void hideProgress() {
		if (mProgressView != null && mProgressView.isShowing()) {
			mProgressView.dismiss();
		}
	}
	
	/**
	 * 加载xml布局
	 */
	public abstract void setView();

	/**
	 * 接收intent或savedInstanceState参数
	 */
	public abstract void initParam();

	/**
	 * 加载布局控件
	 */
	public abstract void initView();

	public abstract void initAction();


	@Override
	protected void onDestroy() {
		super.onDestroy();
		hideProgress();
		mProgressView = null;
		mDialog = null;
	}

	protected void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	protected void showToast(int res) {
		Toast.makeText(this, res, Toast.LENGTH_SHORT).show();
	}
	
	
	/**
	 * 判断是否有可用网络，不执行实际的网络请求
	 */
	public boolean checkNetwork() {
		boolean networkFlag = false;
		ConnectivityManager cm = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns false when there is no active network, otherwise that network's isAvailable
		// flag; nothing is sent over it.
		if (cm.getActiveNetworkInfo() != null) {
			networkFlag = cm.getActiveNetworkInfo().isAvailable();
		}
		return networkFlag;
	}
	
	/**
	 * 设置沉浸式状态栏
	 */
	private void initSystemBarTint() {
		// KITKAT is API 19, matching TargetApi(19) on setTranslucentStatus, so the flag is set
		// only on versions where it exists.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}
		mSystemBarTintManager = new SystemBarTintManager(this);
		mSystemBarTintManager.setStatusBarTintEnabled(true);
		mSystemBarTintManager.setStatusBarTintResource(R.color.bg);
	}
	
	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			// OR sets the translucent-status bit and AND with its complement clears it, leaving
			// other flags unchanged; nothing takes effect until setAttributes.
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
	
	/**
	 * 描述：按下时隐藏输入法
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches that no view handled reach Activity.onTouchEvent, so pressing on empty
		// space closes the keyboard.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				hideInput();
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
	}
	
}
