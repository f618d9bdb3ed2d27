/*
 * Shows the logged-in user's own threads, replies and collections as three swipeable tabs.
 * initView builds the three fragments and hands them, with the tab titles, to a FrameVpAdapter on
 * the ViewPager. It then binds the tab indicator to that pager. Leaving through the title back
 * icon or the back key also calls ScreenManager's goBackPage.
 */
package com.alvovik.hb.view;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;

import com.alvovik.hb.manager.ScreenManager;
import com.alvovik.hb.view.adapter.FrameVpAdapter;
import com.alvovik.hb.view.base.BaseFragmentActivity;
import com.alvovik.hb.view.fragment.my.MyCollectFragment;
import com.alvovik.hb.view.fragment.my.MyMajorFragment;
import com.alvovik.hb.view.fragment.my.MyRevertFragment;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的帖子
 * Opened from the side menu (MainPersonFragment), only when logged in. The fragments read the
 * user from HBApplication through this activity.
 */
public class PostMyActivity extends BaseFragmentActivity implements OnClickListener {
	public ViewPager vp_content_post_my;
	private List<Fragment> fragmentList;
	private FrameVpAdapter mFrameVpAdapter;
	/**
	 * Titles pair with fragmentList by index: 我的主题 labels MyMajorFragment, 我的回复 MyRevertFragment
	 * and 我的收藏 MyCollectFragment, so reordering one list means reordering the other.
	 */
	private String[] titleArray = { "我的主题", "我的回复", "我的收藏" };
	private TabPageIndicator tpi_tab_post_my;

	@Override
	public void setView() {
		setContentView(R.layout.activity_post_my);
	}

	@Override
	public void initParam() {

	}

	@Override
	public void initView() {
		iv_title_left.setImageResource(R.drawable.back_selector);
		tv_title_middle.setText("我的帖子");
		iv_title_right.setVisibility(View.GONE);

		vp_content_post_my = (ViewPager) findViewById(R.id.vp_content_post_my);

		//初始化Fragment
		fragmentList = new ArrayList<Fragment>();
		fragmentList.add(new MyMajorFragment());
		fragmentList.add(new MyRevertFragment());
		fragmentList.add(new MyCollectFragment());
		mFrameVpAdapter = new FrameVpAdapter(getSupportFragmentManager(), fragmentList, titleArray);
		vp_content_post_my.setAdapter(mFrameVpAdapter);

		tpi_tab_post_my = (TabPageIndicator) findViewById(R.id.tpi_tab_post_my);
		// The indicator builds its tabs from the pager's adapter, so the adapter has to be set on
		// the pager before this call.
		tpi_tab_post_my.setViewPager(vp_content_post_my);
	}

	@Override
	public void initAction() {
		iv_title_left.setOnClickListener(this);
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
			// This only notifies the ScreenManager; super.onKeyDown still handles the key, which
			// by default closes the activity.
			ScreenManager.getScreenManager().goBackPage();
		}
		return super.onKeyDown(keyCode, event);
	}
}
