/*
 * Shows a bundled HTML page in a WebView below a title bar whose left icon goes back. initAction
 * loads the page into the WebView that initView looks up, so initView has to run first.
 */
package com.alvovik.hb.view;

import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;

import com.alvovik.hb.R;
import com.alvovik.hb.manager.ScreenManager;
import com.alvovik.hb.view.base.BaseActivity;

public class ClauseActivity extends BaseActivity implements OnClickListener {
	private WebView wv_clause;
	
	@Override
	public void setView() {
		setContentView(R.layout.activity_clause);
	}

	@Override
	public void initParam() {
	}

	@Override
	public void initView() {
		iv_title_left.setImageResource(R.drawable.back_selector);
		tv_title_middle.setText("服务条款");
		iv_title_right.setVisibility(View.GONE);
		
		wv_clause = (WebView) findViewById(R.id.wv_clause);
	}

	@Override
	public void initAction() {
		iv_title_left.setOnClickListener(this);

		wv_clause.loadUrl("file:///android_asset/clause.html"); 
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_title_left:
				ScreenManager.getScreenManager().goBackPage();
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ScreenManager.getScreenManager().goBackPage();
		}
		// The back key only notifies ScreenManager here. Passing the event on to super lets the
		// default back handling close the activity, which is why finish() is not called as it is
		// for the title icon.
		return super.onKeyDown(keyCode, event);
	}
}
