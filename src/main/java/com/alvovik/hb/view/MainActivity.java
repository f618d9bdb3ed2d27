/*
 * Runs the forum's home screen: three tab fragments in a ViewPager under a TabPageIndicator, plus
 * a left SlidingMenu that holds a MainPersonFragment. initParam reads saved preferences before any
 * view is built: whether the guide was already seen (used by initView and initAction), the saved
 * city (a one-shot location request starts if there is none), and, when the launching intent sets
 * NeedLoad and auto-login is on, it sends a login request through LoadControl. doLoadCallback
 * stores the returned login on HBApplication and commits the menu fragment again. The back key
 * first leaves delete mode in the section tab; otherwise two presses within two seconds close
 * every activity and end the process.
 */
package com.alvovik.hb.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.alvovik.hb.config.CommonSharedPrefer;
import com.alvovik.hb.config.HBApplication;
import com.alvovik.hb.http.control.LoadControl;
import com.alvovik.hb.http.model.entity.LoadBean;
import com.alvovik.hb.http.model.inf.LoadInf;
import com.alvovik.hb.manager.ScreenManager;
import com.alvovik.hb.view.adapter.FrameVpAdapter;
import com.alvovik.hb.view.base.BaseFragmentActivity;
import com.alvovik.hb.view.fragment.MainActFragment;
import com.alvovik.hb.view.fragment.MainHomeFragment;
import com.alvovik.hb.view.fragment.MainPersonFragment;
import com.alvovik.hb.view.fragment.MainSectionFragment;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用首页界面
 *
 */
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener, LoadInf {
	private Intent mIntent;
	
	private String password;
	
	private ImageView iv_guide_main;
	
	private TabPageIndicator tpi_tab_main;
	
	public ViewPager vp_content_main;
	
	private FrameVpAdapter mFrameVpAdapter;

	//标题
	private String[] titleArray = {"热帖推荐", "版块导航","活动"};
	
	private List<Fragment> fragmentList;
	
	private LoadControl mLoadControl;
	
	private boolean isGuide;
	
	public SlidingMenu mSlidingMenu;
	
	private MainPersonFragment mMainPersonFragment;
	
	private long exitTime;//第一次点击Back按钮的时间
	
	private HBApplication application;
	
	public String city;
	
	private LocationClient mLocationClient;

	@Override
	public void setView() {
		setContentView(R.layout.activity_main);
	}

	@Override
	public void initParam() {
		application = (HBApplication) getApplication();
		
		// The key joins "Guide", the class name and the value from getVersion, so each version
		// keeps its own flag; onClick writes the same key when the guide is dismissed.
		isGuide = CommonSharedPrefer.getBoolean(this,
				"Guide" + this.getClass().getName() + CommonSharedPrefer.getVersion(this));
		
		city = CommonSharedPrefer.getString(this, "City");
		// Location is requested only when no city is saved; the listener stores the city it
		// receives, so later launches skip this.
		if (city == null || city.length() == 0) {
			initLocation();
			mLocationClient.start();
		}
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			boolean needLoad = bundle.getBoolean("NeedLoad");
			if (needLoad) {
				boolean autoLogin = CommonSharedPrefer.getBoolean(this,
						"AutoLogin");
				if (autoLogin) {
					mLoadControl = new LoadControl(this);
					// LoginType 1 sends account and password; any other value reuses the same
					// Account and Password entries as the third-party type and open id.
					if (CommonSharedPrefer.getInt(this, "LoginType") == 1) {
						String account = CommonSharedPrefer.getString(this, "Account");
						// Kept in a field because the login reply may not carry it; doLoadCallback
						// copies it onto the stored login bean.
						password = CommonSharedPrefer.getString(this, "Password");
						mLoadControl.doGeneralLoadRequest(account, password);
					} else {
						String thirdType = CommonSharedPrefer.getString(this, "Account");
						String openId = CommonSharedPrefer.getString(this, "Password");
						mLoadControl.doThirdLoadRequest(thirdType, openId);
					}
				}
			}
		}
	}

	@Override
	public void initView() {
		iv_title_left.setImageResource(R.drawable.main_person_bg_selector);
		
		tv_title_middle.setText("华商论坛");
		
		iv_title_right.setImageResource(R.drawable.main_search_bg_selector);
		
		vp_content_main = (ViewPager) findViewById(R.id.vp_content_main);
		fragmentList = new ArrayList<Fragment>();
		fragmentList.add(new MainHomeFragment());
		fragmentList.add(new MainSectionFragment());
		fragmentList.add(new MainActFragment());
		
		mFrameVpAdapter = new FrameVpAdapter(getSupportFragmentManager(),
				fragmentList, titleArray);
		vp_content_main.setAdapter(mFrameVpAdapter);
		
		tpi_tab_main = (TabPageIndicator) findViewById(R.id.tpi_tab_main);
		tpi_tab_main.setViewPager(vp_content_main);
		
		// At this point the menu is committed without login data; a successful auto-login reply
		// runs both calls again.
		initLeftMenu();
		loadLeftMenu();
		
		iv_guide_main = (ImageView) findViewById(R.id.iv_guide_main);
		//显示引导页
		if (!isGuide) {
			iv_guide_main.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void initAction() {
		iv_title_left.setOnClickListener(this);
		iv_title_right.setOnClickListener(this);
		
		//点击后，引导页消失,不再显示
		if (!isGuide) {
			iv_guide_main.setOnClickListener(this);
		}
		
		// The listener goes on the indicator because, once setViewPager is called, the indicator
		// receives the pager's page changes.
		tpi_tab_main.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// 只有第一个标签可全屏滑出菜单，其余标签禁用菜单Touch
				if (mSlidingMenu != null) {
					// On the other tabs a horizontal swipe would otherwise open the menu instead
					// of moving between pages.
					if (position == 0) {
						mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
					} else {
						mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
					}
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.iv_guide_main:
			iv_guide_main.setVisibility(View.GONE);
			// 不再显示引导页
			if (!isGuide) {
				CommonSharedPrefer.putBoolean(this,
						"Guide" + this.getClass().getName() + CommonSharedPrefer.getVersion(this), true);
			}
			break;
		case R.id.iv_title_left:
			// The menu is created in initView, so it exists by the time the title button can be
			// clicked.
			mSlidingMenu.toggle();
			break;
		case R.id.iv_title_right:
			goSearchPage();
			break;
		}
	}
	
	/**
	 * 前往搜索界面
	 */
	private void goSearchPage() {
		mIntent = new Intent(this, SearchActivity.class);
		ScreenManager.getScreenManager().StartPage(this, mIntent, true);
	}
	
	/**
	 * 初始化左侧菜单
	 */
	private void initLeftMenu() {
		// The null check lets doLoadCallback call this again without attaching a second menu to
		// the activity.
		if (mSlidingMenu == null) {
			mSlidingMenu = new SlidingMenu(this);
			mSlidingMenu.setMode(SlidingMenu.LEFT);
			
			mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			
			mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
			mSlidingMenu.setShadowDrawable(R.drawable.shadow);
			
			mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
			
			mSlidingMenu.setFadeDegree(0.35f);
			mSlidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
			mSlidingMenu.setMenu(R.layout.layout_menu);
		}
	}
	
	private void loadLeftMenu() {
		// One MainPersonFragment instance is reused. Each call commits a replace into menu_frame,
		// which is how the logged-in data reaches it. The auto-login reply may come after the
		// state was saved, so the commit allows state loss.
		if (mMainPersonFragment == null) {
			mMainPersonFragment = new MainPersonFragment();
		}
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, mMainPersonFragment).commitAllowingStateLoss();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Index 1 is a MainSectionFragment because initView adds the fragments in that order.
			MainSectionFragment msf = (MainSectionFragment) fragmentList.get(1);
			// While the section grid is in delete mode, back only ends delete mode and the key is
			// consumed.
			if (msf != null && msf.mSectionGvAdapter != null && msf.mSectionGvAdapter.isDelete()) {
				msf.mSectionGvAdapter.setDelete(false);
				return true;
			} else {
				exit();
				return false;
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	private void exit() {
		// exitTime starts at 0, so the first press always shows the toast; for example, a press at
		// 10000 ms followed by one at 11500 ms exits, while one at 12500 ms only shows the toast
		// again.
		if (System.currentTimeMillis() - exitTime > 2000){
			showToast("再按一次退出程序");
			exitTime = System.currentTimeMillis();
		} else {
			// 清空所有Activity，并退出应用
			ScreenManager.getScreenManager().clearAllActivity();
			finish();
			// Runs after every activity is cleared, so the process ends instead of returning to an
			// earlier screen.
			System.exit(0);
		}
	}
	
	/**
	 * 初始化定位
	 */
	private void initLocation() {
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(new BDLocationListener() {
			
			@Override
			public void onReceiveLocation(BDLocation location) {
				// The listener removes itself and stops the client on the first fix, so the 5000
				// ms scan span never gives a second update.
				mLocationClient.unRegisterLocationListener(this);
				mLocationClient.stop();
				
				city = location.getCity();
				CommonSharedPrefer.putString(MainActivity.this, "City", city);
			}
		});
			
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("gcj02");
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
	}
	
	@Override
	public void doLoadCallback(LoadBean loadBean) {
		// Only ReturnCode 200 is handled; any other reply leaves the login state and the menu
		// unchanged.
		if (loadBean != null && loadBean.ReturnCode == 200) {
			if (loadBean.loginBean != null) {
				application.mLoginBean = loadBean.loginBean;
				// 设置密码
				if (password != null && password.length() > 0) {
					application.mLoginBean.Password = password;
				}
			}
			// 加载左侧菜单里的带数据的MainPersonFragment
			initLeftMenu();
			loadLeftMenu();
		}
	}
}
