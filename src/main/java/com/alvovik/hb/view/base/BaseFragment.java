/*
 * Base fragment that inflates and initialises its view once per instance: onCreateView calls
 * setView and the init hooks only while the cached view field is null, and otherwise returns the
 * same view. The progress helpers share one lazily built dialog, which onDestroyView dismisses and
 * drops. isNeedUpdate, saveUpdate and getUpdate keep a timestamp for each tag in shared
 * preferences, so refreshes are limited to one per thirty minutes.
 */
package com.alvovik.hb.view.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alvovik.hb.config.CommonSharedPrefer;
import com.alvovik.hb.view.dialog.CustomDialog;
import com.alvovik.hb.view.dialog.CustomProgressDialog;

public abstract class BaseFragment extends Fragment{
	protected CustomProgressDialog mProgressView;
	protected CustomDialog mDialog;
	/** 标题布局 */
	protected RelativeLayout rl_title;
	/**
	 * Kept through onDestroyView, so when the fragment comes back from the back stack it reuses
	 * its old view and the state its widgets held.
	 */
	public View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 防止重复加载
		if (view == null) {
			view = setView();
			initParam();
			initView();
			initAction();
		} else if (view.getParent() != null) {
			// The FragmentManager wrapped the view in a frame of its own last time and left it there.
			((ViewGroup) view.getParent()).removeView(view);
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * 加载xml布局
	 */
	public abstract View setView();

	/**
	 * 接收intent或savedInstanceState参数
	 */
	public abstract void initParam();

	/**
	 * 加载布局控件
	 */
	public abstract void initView();

	public abstract void initAction();


	/**
	 * 描述：切换进度对话框的显示状态.
	 */
	protected void switchProgress() {
		if (mProgressView == null) {
			// Built on the host activity, so these helpers need the fragment to be attached;
			// getActivity() returns null otherwise.
			mProgressView = new CustomProgressDialog(getActivity());
		}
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
		if (mProgressView == null) {
			mProgressView = new CustomProgressDialog(getActivity());
		}
		if (!mProgressView.isShowing()) {
			mProgressView.show();
		}
	}
	
	/**
	 * 描述：显示进度对话框.
	 */
	protected void showProgress(String msg) {
		if(mProgressView==null)
			mProgressView=new CustomProgressDialog(getActivity());
		// The text is replaced even while the dialog is showing, which updates the message on
		// screen.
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
			mProgressView=new CustomProgressDialog(getActivity());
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

	protected void showToast(String text) {
		Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
	}

	protected void showToast(int res) {
		Toast.makeText(getActivity(), res, Toast.LENGTH_SHORT).show();
	}
	/**
	 * 判断是否有可用网络，不执行实际的网络请求
	 */
	public boolean checkNetwork() {
		boolean networkFlag = false;
		ConnectivityManager cm = (ConnectivityManager) this.getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm.getActiveNetworkInfo() != null) {
			networkFlag = cm.getActiveNetworkInfo().isAvailable();
		}
		// Unlike the activity versions, a missing network also shows a fixed toast before false is
		// returned.
		if (!networkFlag) {
			showToast("\u65e0\u7f51\u7edc\u53ef\u7528,\u8bf7\u68c0\u67e5!");
		}
		return networkFlag;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A progress dialog still showing is dismissed, and the dialog references are cleared. The
		// cached view field is kept.
		hideProgress();
		mProgressView = null;
		mDialog = null;
	}
	
	/**
	 * 是否需要更新(半小时)
	 */
	protected boolean  isNeedUpdate(String tag){
		boolean needUpdate = true;
		long time = -1;
		long oldtime = getUpdate(tag);
		// A stored 0 means saveUpdate was never called for this tag, so an update is needed at
		// once.
		if(oldtime!=0){
			time = System.currentTimeMillis() - oldtime;
		}else{
			return needUpdate;
		}
		// 1800000 ms is thirty minutes. A save 20 minutes ago gives 1200000 and returns false; a
		// save 40 minutes ago gives 2400000 and returns true. A clock set back gives a negative
		// time and also returns false.
		if(time<=1800000L){
			needUpdate = false;
		}
		return needUpdate;
	}
	
	/**
	 * 保存当前
	 * @param tag
	 */
	protected void  saveUpdate(String tag) {
		// Stores the current time under the tag, after which isNeedUpdate returns false for that
		// tag for the next thirty minutes.
		CommonSharedPrefer.putLong(getActivity(), tag, System.currentTimeMillis());
	}
	
	/**
	 * 获取更新时间
	 */
	protected long getUpdate(String tag){
		return CommonSharedPrefer.getLong(getActivity(), tag, 0L);
	}
}
