/*
 * Shows a friends screen with three fragment tabs in a FragmentTabHost, switched by a radio group
 * instead of the tab widgets. Tab index i holds fragments[i], and each radio id maps to one of
 * those fixed indices.
 */
package com.alvovik.hb.view;

import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.alvovik.hb.manager.ScreenManager;
import com.alvovik.hb.view.base.BaseFragmentActivity;
import com.alvovik.hb.view.fragment.my.SocialAttentionFragment;
import com.alvovik.hb.view.fragment.my.SocialFansFragment;
import com.alvovik.hb.view.fragment.my.SocialFriendFragment;

public class SocialActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private FragmentTabHost mFragmentTabHost;
	private RadioGroup rg_tab_menu;

	/**
	 * Order matters: index 0 is friends, 1 fans and 2 attention, matching the indices in the radio
	 * listener.
	 */
	private final Class[] fragments = { SocialFriendFragment.class,
			SocialFansFragment.class, SocialAttentionFragment.class };

	@Override
	public void setView() {
		setContentView(R.layout.activity_social);
	}

	@Override
	public void initParam() {

	}

	@Override
	public void initView() {
		iv_title_left.setImageResource(R.drawable.back_selector);
		tv_title_middle.setText("我的好友");
		iv_title_right.setVisibility(View.GONE);

		initTabHostView();
	}

	private void initTabHostView() {
		mFragmentTabHost = (FragmentTabHost) this
				.findViewById(android.R.id.tabhost);
		// setup must run before addTab; fragments are placed into the fl_content container.
		mFragmentTabHost.setup(this, getSupportFragmentManager(),
				R.id.fl_content);

		int count = fragments.length;
		for (int i = 0; i < count; i++) {
			// Each tab's tag and indicator is just its index as a String, e.g. "0" for the first
			// fragment.
			TabHost.TabSpec tabSpec = mFragmentTabHost.newTabSpec(i + "").setIndicator(
					i + "");
			mFragmentTabHost.addTab(tabSpec, fragments[i], null);
		}

		rg_tab_menu = (RadioGroup) this.findViewById(R.id.rg_tab_menu);
		rg_tab_menu
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Ids not listed here leave the current tab unchanged.
						switch (checkedId) {
						case R.id.rb_tab_friend:
							mFragmentTabHost.setCurrentTab(0);
							break;
						case R.id.rb_tab_fans:
							mFragmentTabHost.setCurrentTab(1);
							break;
						case R.id.tab_rb_attention:
							mFragmentTabHost.setCurrentTab(2);
							break;
						}
					}
				});
		// Opens on the friends tab.
		mFragmentTabHost.setCurrentTab(0);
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
		}
	}

}
