/*
 * Base for this app's plain activities. onCreate removes the window title, then runs the subclass
 * hooks setView, initParam, initView and initAction around its own status-bar tint and title-bar
 * lookup, so subclasses only fill in layout and wiring. The show, hide and switch progress helpers
 * share one lazily created progress dialog, which onDestroy releases. Touches that no view
 * consumes hide the soft keyboard, and each resume and pause is reported to the Umeng analytics
 * and JPush libraries.
 */
package com.alvovik.hb.view.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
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

public abstract class BaseActivity extends Activity {
	/**
	 * Created on first use by a progress helper and then reused, so text set by
	 * showProgress(String) stays until it is replaced; onDestroy sets it back to null.
	 */
	protected CustomProgressDialog mProgressView;
	protected CustomDialog mDialog;
	/** 标题布局 */
	protected RelativeLayout rl_title;
	protected ImageView iv_title_left;
	protected ImageView iv_title_right;
	protected TextView tv_title_middle;
	/*** 沉浸式状态栏色彩控制 */
	public SystemBarTintManager mSystemBarTintManager;
	protected InputMethodManager mInputMethodManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setView adds content to the window, because Android rejects window
		// features requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setView();
		initSystemBarTint();
		// Runs after setView because it looks the title views up in the inflated layout; if the
		// layout has no rl_title view, the three title fields stay null.
		setTitle();
		initParam();
		initView();
		initAction();
	}

	/**
	 * 描述：隐藏输入法.
	 */
	public void hideInput() {
		if(mInputMethodManager == null) {
			mInputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		// Hides only while the input method is active; the token comes from the focused view,
		// which onTouchEvent checks for null before calling here.
		if (mInputMethodManager.isActive()) {
			mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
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
		// Toggles on the current state, so one call shows the dialog and the next call hides it.
		if (!mProgressView.isShowing()) {
			mProgressView.show();
		} else {
			mProgressView.dismiss();
		}
	}

	/**
	 * 描述：显示进度对话框.
	 */
	protected void showProgress() {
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
		mProgressView.setText(getString(res));
		if (!mProgressView.isShowing()) {
			mProgressView.show();
		}
	}
	
	/**
	 * 描述：隐藏进度对话框.
	 */
	protected void hideProgress() {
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
		// Dismisses a progress dialog still showing, then drops the dialog references together
		// with the destroyed activity.
		hideProgress();
		mProgressView = null;
		mDialog = null;
	}

	/**
	 * 短暂时间显示Toast
	 */
	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void showToast(int res) {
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
		// flag; no request is sent.
		if (cm.getActiveNetworkInfo() != null) {
			networkFlag = cm.getActiveNetworkInfo().isAvailable();
		}
		return networkFlag;
	}
	
	/**
	 * 设置沉浸式状态栏
	 */
	private void initSystemBarTint() {
		// The translucent status flag exists from KITKAT (API 19), which is why
		// setTranslucentStatus carries TargetApi(19) and is guarded here.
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
		// Activity.onTouchEvent receives only touches that no view handled, so pressing on empty
		// space hides the keyboard while taps on widgets pass through.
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
		// Resume and pause reports are paired for each activity so the libraries can track each
		// visible period.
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
