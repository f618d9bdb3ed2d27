/*
 * Shows another user's profile and posts in a pull-to-refresh list, 20 posts per page, and lets
 * the viewer follow or unfollow them. initAction wires the listeners and sends the first-page
 * request. doUserInfoCallback replaces the data on page 1 and appends on later pages, and hasNext
 * decides whether scrolling to the end loads more. The follow button sends the current IsAttention
 * through UserRelaControl; on success doUserRelaCallback flips the value between 1 and 2, and
 * setAttention redraws the button. Every request carries the viewer's UserId when logged in, and
 * null otherwise.
 */
package com.alvovik.hb.view;

import android.annotation.SuppressLint;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvovik.hb.config.HBApplication;
import com.alvovik.hb.http.control.UserInfoControl;
import com.alvovik.hb.http.control.UserRelaControl;
import com.alvovik.hb.http.model.entity.BaseBean;
import com.alvovik.hb.http.model.entity.PostBean;
import com.alvovik.hb.http.model.entity.UserInfoBean;
import com.alvovik.hb.http.model.inf.UserInfoInf;
import com.alvovik.hb.http.model.inf.UserRelaInf;
import com.alvovik.hb.manager.IntentUtil;
import com.alvovik.hb.manager.ScreenManager;
import com.alvovik.hb.util.FontsUtil;
import com.alvovik.hb.view.adapter.UserInfoLvAdapter;
import com.alvovik.hb.view.base.BaseActivity;

public class UserInfoActivity extends BaseActivity implements android.view.View.OnClickListener, UserInfoInf, UserRelaInf {
	
	private PullToRefreshListView ptrlv_user_info;
	private UserInfoLvAdapter mUserInfoLvAdapter;
	private UserInfoControl mUserInfoControl;
	private UserRelaControl mUserRelaControl;
	private UserInfoBean mUserInfoBean;
	/**
	 * Copied from the last successful response only; 1 allows the next page to be requested.
	 */
	private int hasNext;
	/**
	 * 1-based page number of the request in flight; while it is 1, the next success replaces
	 * mUserInfoBean instead of appending.
	 */
	private int currPageIndex;
	private String targetUserId;
	private Button btn_attention;
	private HBApplication application;
	
	@Override
	public void setView() {
		setContentView(R.layout.activity_user_info);
	}

	@Override
	public void initParam() {
		// The activity needs the profile owner's id as a String extra under "UserId".
		targetUserId = getIntent().getExtras().getString("UserId");
		mUserInfoControl = new UserInfoControl(this);
		mUserRelaControl = new UserRelaControl(this);
		application = (HBApplication) getApplication();
	}

	@SuppressLint("ResourceAsColor") @Override
	public void initView() {

		mSystemBarTintManager.setStatusBarTintResource(R.color.black);
		
		iv_title_left = (ImageView) findViewById(R.id.iv_title_left);
		iv_title_left.setImageResource(R.drawable.back_selector);
		
		ptrlv_user_info = (PullToRefreshListView) findViewById(R.id.ptrlv_user_info);
		// Gives the pull-to-refresh loading labels the app's custom typeface.
		ptrlv_user_info.getLoadingLayoutProxy().setTextTypeface(FontsUtil.getFontsUtilInstance(this).mTypeface);
		mUserInfoLvAdapter = new UserInfoLvAdapter(this);
		ptrlv_user_info.setAdapter(mUserInfoLvAdapter);
		
		btn_attention = (Button) findViewById(R.id.btn_attention);
	}

	@Override
	public void initAction() {
		iv_title_left.setOnClickListener(this);
		btn_attention.setOnClickListener(this);
		
		// 下拉刷新
		ptrlv_user_info.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Offline, the refresh is closed at once, so the pull indicator does not keep
				// spinning with no callback coming.
				if (checkNetwork()) {
					currPageIndex = 1;
					if (application.mLoginBean != null) {
						// The page size 20 and the current time in milliseconds are passed the
						// same way in all four request calls.
						mUserInfoControl.doUserInfoRequest(application.mLoginBean.UserId, targetUserId, currPageIndex, 20, System.currentTimeMillis());
					} else {
						mUserInfoControl.doUserInfoRequest(null, targetUserId, currPageIndex, 20, System.currentTimeMillis());
					}
				} else {
					ptrlv_user_info.onRefreshComplete();
				}
			}
		});
		
		// 上拉加载
		ptrlv_user_info.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// currPageIndex is raised before the request and lowered again if the request
				// fails.
				if (checkNetwork() && hasNext == 1) {
					currPageIndex++;
					if (application.mLoginBean != null) {
						mUserInfoControl.doUserInfoRequest(application.mLoginBean.UserId, targetUserId, currPageIndex, 20, System.currentTimeMillis());
					} else {
						mUserInfoControl.doUserInfoRequest(null, targetUserId, currPageIndex, 20, System.currentTimeMillis());
					}
				}
			}
		});

		// 进入帖子详情页
		ptrlv_user_info.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List position 1 is skipped, and position p maps to postBeans index p - 2; for
				// example, position 2 opens the first post.
				if (position != 1) {
					goPostContentPage(mUserInfoBean.postBeans.get(position - 2));
				}
			}
		});

		// First load on entry; offline, no request is sent, and the list stays empty until the
		// user pulls to refresh.
		if (checkNetwork()) {
			currPageIndex = 1;
			if (application.mLoginBean != null) {
				mUserInfoControl.doUserInfoRequest(application.mLoginBean.UserId, targetUserId, currPageIndex, 20, System.currentTimeMillis());
			} else {
				mUserInfoControl.doUserInfoRequest(null, targetUserId, currPageIndex, 20, System.currentTimeMillis());
			}
		}
	}
	
	protected void goPostContentPage(PostBean pb) {
		((HBApplication) getApplication()).mPostBean = pb;
		IntentUtil.getIntentUtilInstance().goPostContentPage(this, pb);
	}

	@SuppressLint("ResourceAsColor") @Override
	public void doUserInfoCallback(UserInfoBean userInfoBean) {
		if (userInfoBean != null && userInfoBean.ReturnCode == 200) {
			hasNext = userInfoBean.hasNext;
			if (currPageIndex == 1) {
				mUserInfoBean = userInfoBean;
			} else {
				// Later pages keep the page-1 bean and only grow its post list; a second page of
				// 20 after a first of 20 gives 40 posts.
				mUserInfoBean.postBeans.addAll(userInfoBean.postBeans);
			}
			mUserInfoLvAdapter.setUserInfoBean(mUserInfoBean);
			
			setAttention();
		} else if (userInfoBean != null && userInfoBean.ReturnMsg != null){
			showToast(userInfoBean.ReturnMsg);
			// A failed page n > 1 steps back to n - 1, so the next scroll asks for page n again;
			// page 1 is never lowered.
			if (currPageIndex > 1) {
				currPageIndex--;
			}
		} else {
			showToast(R.string.msg_no_data);
			if (currPageIndex > 1) {
				currPageIndex--;
			}
		}
		
		// Runs on every branch so the pull-to-refresh indicator always stops.
		ptrlv_user_info.onRefreshComplete();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
			case R.id.iv_title_left:
				ScreenManager.getScreenManager().goBackPage();
				finish();
				break;
				
			case R.id.btn_attention:
				// A viewer who is not logged in is sent to the login page and no relation request
				// is made.
				if (application.mLoginBean == null) {
					IntentUtil.getIntentUtilInstance().goLoginPage(this);
				} else {
					// The current IsAttention is sent, and the local value is only flipped once
					// the server answers 200.
					mUserRelaControl.doUserRelaRequest(application.mLoginBean.UserId, targetUserId, mUserInfoBean.IsAttention);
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
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void doUserRelaCallback(BaseBean baseBean) {
		if (baseBean != null && baseBean.ReturnCode == 200) {
			showToast(baseBean.ReturnMsg);
			// A toggle: 1 becomes 2, and any other value becomes 1; for example, 2 after
			// unfollowing becomes 1.
			if (mUserInfoBean.IsAttention == 1) {
				mUserInfoBean.IsAttention = 2;
			} else {
				mUserInfoBean.IsAttention = 1;
			}
			setAttention();
		} else if (baseBean != null && baseBean.ReturnMsg != null) {
			showToast(baseBean.ReturnMsg);
		} else {
			showToast(R.string.msg_no_data);
		}
	}
	
	private void setAttention() {
		
		// 2 means the viewer already follows this user, so the button offers unfollow in inverted
		// colours; every other value shows the follow style.
		if (mUserInfoBean.IsAttention == 2) {
			btn_attention.setText("取消关注");
			btn_attention.setTextColor(getResources().getColor(R.color.btn_bg));
			btn_attention.setBackgroundResource(R.drawable.btn_bg_white_selector);
		} else {
			btn_attention.setText("＋ 关注");
			btn_attention.setTextColor(getResources().getColor(R.color.white));
			btn_attention.setBackgroundResource(R.drawable.btn_bg_selector);
		}
		
		// The button is only shown here, after a successful profile load or relation change.
		btn_attention.setVisibility(View.VISIBLE);
		
	}
	
}
