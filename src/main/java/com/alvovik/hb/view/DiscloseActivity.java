/*
 * Hosts three fragment tabs in a ViewPager with a TabPageIndicator strip above them. A title-bar
 * text button opens the send page, or the login page when no user is logged in. initView builds
 * the fragment list and adapter and binds the indicator to the pager. initAction then wires the
 * two title buttons, so it relies on the views initView has set. Login state is read from the
 * shared HBApplication at click time, not cached here.
 */
package com.alvovik.hb.view;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.alvovik.hb.R;
import com.alvovik.hb.config.HBApplication;
import com.alvovik.hb.manager.IntentUtil;
import com.alvovik.hb.manager.ScreenManager;
import com.alvovik.hb.view.adapter.FrameVpAdapter;
import com.alvovik.hb.view.base.BaseFragmentActivity;
import com.alvovik.hb.view.fragment.disclose.DiscloseAttentionFragment;
import com.alvovik.hb.view.fragment.disclose.DiscloseClueFragment;
import com.alvovik.hb.view.fragment.disclose.DiscloseResolveFragment;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class DiscloseActivity extends BaseFragmentActivity implements OnClickListener {
	public ViewPager vp_content_disclose;
	private List<Fragment> fragmentList;
	private FrameVpAdapter mFrameVpAdapter;
	/**
	 * Titles pair with fragmentList by position: index 0 labels DiscloseResolveFragment, 1
	 * DiscloseAttentionFragment and 2 DiscloseClueFragment. Both must keep the same length and
	 * order.
	 */
	private String[] titleArray = { "已解决", "关注中", "新线索" };
	private TabPageIndicator tpi_tab_disclose;
	private HBApplication application;

	//布局
	protected TextView tv_title_right;
	
	@Override
	public void setView() {
		setContentView(R.layout.activity_disclose);
	}

	@Override
	public void initParam() {
		showProgress();
		application = (HBApplication) getApplication();
	}

	@Override
	public void initView() {
		iv_title_left.setImageResource(R.drawable.back);
		tv_title_middle.setText("群众呼声");
		iv_title_right.setVisibility(View.GONE);
		// The text view is looked up inside the title layout rl_title and shown, while the right
		// icon is hidden.
		tv_title_right = (TextView) rl_title.findViewById(R.id.tv_title_right);
		tv_title_right.setVisibility(View.VISIBLE);
		tv_title_right.setText("报料");
		
		vp_content_disclose = (ViewPager) findViewById(R.id.vp_content_disclose);	
		
		//初始化Fragment
		fragmentList = new ArrayList<Fragment>();
		fragmentList.add(new DiscloseResolveFragment());
		fragmentList.add(new DiscloseAttentionFragment());
		fragmentList.add(new DiscloseClueFragment());
		mFrameVpAdapter = new FrameVpAdapter(getSupportFragmentManager(), fragmentList,titleArray);
		vp_content_disclose.setAdapter(mFrameVpAdapter);
		
		tpi_tab_disclose = (TabPageIndicator) findViewById(R.id.tpi_tab_disclose);
		// setViewPager must come after setAdapter, because the indicator builds its tabs from the
		// pager's adapter and its page titles.
		tpi_tab_disclose.setViewPager(vp_content_disclose);
	}

	@Override
	public void initAction() {
		iv_title_left.setOnClickListener(this);
		tv_title_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_title_left:
				ScreenManager.getScreenManager().goBackPage();
				finish();
				break;
			case R.id.tv_title_right:
				// A null mLoginBean is treated as no logged-in user.
				if(application.mLoginBean == null) {
					IntentUtil.getIntentUtilInstance().goLoginPage(this);
				} else {
					// The value 1 is passed to goSendPage as the string "1".
					IntentUtil.getIntentUtilInstance().goSendPage(this,String.valueOf(1));
				}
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
		// The back key only notifies ScreenManager. Returning super's result lets the default back
		// handling close the activity.
		return super.onKeyDown(keyCode, event);
	}
}
