/*
 * Shows a web page named by intent extras (title, URL and a Parcelable post used for sharing) in a
 * JavaScript-enabled WebView. Scripts on the page can call an object registered as jsObj to show
 * toasts, open a user page, get the logged-in user as JSON, or show and hide a progress dialog.
 * The title bar's right icon opens a ShareDialog built for the current post. When a new intent
 * reaches the running activity, onNewIntent replaces the extras by the same keys and reloads.
 * Leaving through the back icon or key also opens the main page when ScreenManager reports this
 * activity as top.
 */
package com.alvovik.hb.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.alvovik.hb.R;
import com.alvovik.hb.config.HBApplication;
import com.alvovik.hb.http.model.entity.PostBean;
import com.alvovik.hb.http.model.util.GsonUtil;
import com.alvovik.hb.manager.IntentUtil;
import com.alvovik.hb.manager.ScreenManager;
import com.alvovik.hb.view.base.BaseActivity;
import com.alvovik.hb.view.dialog.CustomProgressDialog;
import com.alvovik.hb.view.dialog.ShareDialog;

public class HtmlContentActivity extends BaseActivity implements OnClickListener {
	private WebView wv_post_content;
	private ShareDialog mShareDialog;
	private PostBean mPostBean;
	private HBApplication application;
	private String title,url;
	
	@Override
	public void setView() {
		setContentView(R.layout.activity_html_content);
	}

	@Override
	public void initParam() {
		application = (HBApplication) getApplication();
		
		Bundle bundle = getIntent().getExtras();
		title = bundle.getString("HtmlTitle");
		url = bundle.getString("HtmlUrl");
		// All three values come from the starting intent; initView uses title and initAction loads
		// url.
		mPostBean = bundle.getParcelable("Post");
		
		ShareSDK.initSDK(this);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initView() {
		iv_title_left.setImageResource(R.drawable.back_selector);
		tv_title_middle.setText(title);
		iv_title_right.setImageResource(R.drawable.share_write_selector);
		
		wv_post_content = (WebView) findViewById(R.id.wv_post_content);
        wv_post_content.requestFocus(); 
        wv_post_content.setWebChromeClient(new WebChromeClient(){
			@Override
        	public void onProgressChanged(WebView view, int progress) {
        		// Progress runs from 0 to 100. The dialog appears at 0 and is hidden once progress
        		// passes 80, so at 85 it is already gone before the load completes.
        		if(progress == 0) {
        			showProgress();
        		}else if(progress > 80) {
        			hideProgress();
        		}
        	}
        });
        wv_post_content.setOnKeyListener(new OnKeyListener(){
        	@Override
        	public boolean onKey(View v, int keyCode, KeyEvent event) {
        		// Returning false leaves every key to normal handling, so the back key still
        		// reaches onKeyDown.
        		return false;
        	}
        });
        WebSettings webSettings = wv_post_content.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        // Page scripts reach the object under the global name jsObj; only methods marked
        // @JavascriptInterface are exposed to them.
        wv_post_content.addJavascriptInterface(getJsObject(), "jsObj");
        // Passing true also removes the disk cache files, so the page is fetched again rather than
        // served from cache.
        wv_post_content.clearCache(true);
	}

	private void loadWebView() {
		//加载需要显示的网页
        wv_post_content.loadUrl(url);
	}
	
	
	/**
	 * Object exposed to the page's JavaScript as "jsObj".
	 */
	private Object getJsObject() {
		return new Object() {
			@JavascriptInterface
			public void showEnd() {
				showToast("已经到最底了");
			}
			@JavascriptInterface
			public void showUser(String userId) {
				IntentUtil.getIntentUtilInstance().goUserInfoPage(HtmlContentActivity.this,userId);
			}
			@JavascriptInterface
			public String vote() {
				// Returns the login bean as JSON through GsonUtil. With no logged-in user it opens
				// the login page and the script receives null.
				String loginStr;
				
				if(application.mLoginBean == null) {
					IntentUtil.getIntentUtilInstance().goLoginPage(HtmlContentActivity.this);
					loginStr = null;
				} else {
					loginStr = GsonUtil.getGsonInstance().toLogin(application.mLoginBean);
				}
				
				return loginStr;
			}
			
			@JavascriptInterface
			protected void showProgress(String msg) {
				// Reuses the activity's mProgressView, creating it on first use. It only calls
				// show() when the dialog is not already showing, so repeated calls just change its
				// text.
				if(mProgressView == null) {
					mProgressView = new CustomProgressDialog(HtmlContentActivity.this);
				}
				mProgressView.setText(msg);
				if(!mProgressView.isShowing()) {
					mProgressView.show();
				} 
			}
			@JavascriptInterface
			protected void hideProgress() {
				if((mProgressView != null) && (mProgressView.isShowing())) {
					mProgressView.dismiss();
				}
			}
			@JavascriptInterface
			public void showToast(String text) {
				Toast.makeText(HtmlContentActivity.this,text, Toast.LENGTH_SHORT).show();
			}
		};
	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public void initAction() {
		iv_title_left.setOnClickListener(this);
		iv_title_right.setOnClickListener(this);
		
		loadWebView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_title_left:
				ScreenManager.getScreenManager().goBackPage();
				finish();
				// After finishing, the main page is opened only when ScreenManager.isTop(this)
				// returns true for this activity.
				if(ScreenManager.getScreenManager().isTop(this)) {
					IntentUtil.getIntentUtilInstance().goMainPageNeedLoad(this);
				}
				break;
			case R.id.iv_title_right:
				showShareDialog();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		mPostBean = intent.getExtras().getParcelable("Post");
		title = intent.getExtras().getString("HtmlTitle");
		url = intent.getExtras().getString("HtmlUrl");
		tv_title_middle.setText(title);
		// The share dialog is made again for the new post.
		mShareDialog = null;
		loadWebView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ScreenManager.getScreenManager().goBackPage();
			finish();
			if(ScreenManager.getScreenManager().isTop(this)) {
				IntentUtil.getIntentUtilInstance().goMainPageNeedLoad(this);
			}
			// Returning true consumes the back key: finish() has already run, so the default
			// handling is skipped.
			return true;
		} 
		return super.onKeyDown(keyCode, event);
	}
	
	/**********************************************************************************
	 * 显示选择分享对话框
	 **********************************************************************************/
	protected void showShareDialog() {
		// The dialog is built once for mPostBean and then reused until onNewIntent clears it.
		if(mShareDialog == null) {
			mShareDialog = new ShareDialog(this,mPostBean);
		}
		mShareDialog.show();
	}
}
