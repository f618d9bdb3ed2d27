/*
 * Lists the users who praised one post, whose id comes from the "PostId" extra, in a
 * pull-to-refresh list with paging. initAction asks UserListControl for page 1 at once when the
 * network is up. Pulling down asks for page 1 again, and reaching the last item asks for the next
 * page while hasNext is non-zero. Every reply comes back through doUserListCallback, which updates
 * userBeans and the adapter. Tapping a row opens that user's info page.
 */
package com.alvovik.hb.view;

import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvovik.hb.entity.UserBean;
import com.alvovik.hb.http.control.UserListControl;
import com.alvovik.hb.http.model.entity.UserListBean;
import com.alvovik.hb.http.model.inf.UserListInf;
import com.alvovik.hb.manager.IntentUtil;
import com.alvovik.hb.manager.ScreenManager;
import com.alvovik.hb.util.FontsUtil;
import com.alvovik.hb.view.adapter.UserLvAdapter;
import com.alvovik.hb.view.base.BaseActivity;

import java.util.List;

/**
 * 赞过的人
 * Opened by PostContentActivity (the page's showPraiseUser) with the extra "PostId".
 */
public class PraiseUserActivity extends BaseActivity implements View.OnClickListener, UserListInf {

	private String postId;

	private UserListControl mUserListControl;

	/**
	 * Page sent with each request, starting at 1. The callback replaces the list on page 1 and
	 * appends on any later page.
	 */
	private int currPageIndex;
	/** HasNext of the last successful reply: 0 means no further page. */
	private int hasNext;

	private PullToRefreshListView ptrlv_praise_user;
	private UserLvAdapter mUserLvAdapter;

	/**
	 * Null until the first successful reply. It then takes the page-1 list from the reply and
	 * grows with each later page, and rows are looked up in it by index.
	 */
	private List<UserBean> userBeans;

	@Override
	public void setView() {
		setContentView(R.layout.activity_praise_user);
	}

	@Override
	public void initParam() {
		postId = getIntent().getExtras().getString("PostId");

		mUserListControl = new UserListControl(this);
	}

	@Override
	public void initView() {
		iv_title_left.setImageResource(R.drawable.back_selector);
		tv_title_middle.setText("赞过的人");
		iv_title_right.setVisibility(View.GONE);

		ptrlv_praise_user = (PullToRefreshListView) findViewById(R.id.ptrlv_praise_user);
		ptrlv_praise_user.getLoadingLayoutProxy().setTextTypeface(FontsUtil.getFontsUtilInstance(this).mTypeface);
		mUserLvAdapter = new UserLvAdapter(this);
		ptrlv_praise_user.setAdapter(mUserLvAdapter);
	}

	@Override
	public void initAction() {
		iv_title_left.setOnClickListener(this);

		ptrlv_praise_user.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (checkNetwork()) {
					currPageIndex = 1;
					mUserListControl.doPraiseUserRequest(postId, currPageIndex);
				} else {
					// With no network no callback follows, so the pull header is closed here.
					ptrlv_praise_user.onRefreshComplete();
				}
			}
		});

		ptrlv_praise_user.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// hasNext starts at 0, so before any successful reply, reaching the end only shows
				// the no-more-data toast.
				if (hasNext == 0) {
					showToast(R.string.no_more_data);
				} else if (checkNetwork()) {
					// The index is incremented before the request. From page 1, reaching the end
					// asks for page 2, and because the index is no longer 1, the callback appends
					// the reply.
					currPageIndex++;
					mUserListControl.doPraiseUserRequest(postId, currPageIndex);
				}
			}
		});

		ptrlv_praise_user.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position 0 is the pull-to-refresh header
				UserBean userBean = userBeans.get(position - 1);
				IntentUtil.getIntentUtilInstance().goUserInfoPage(PraiseUserActivity.this, userBean.UserId);
			}
		});

		// The first load runs after the listeners are in place. Without network nothing is
		// requested and the list stays empty until a pull-down.
		currPageIndex = 1;
		if (checkNetwork()) {
			mUserListControl.doPraiseUserRequest(postId, currPageIndex);
		}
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

	@Override
	public void doUserListCallback(UserListBean userListBean) {
		if (userListBean != null && userListBean.ReturnCode == 200) {
			hasNext = userListBean.HasNext;
			// The callback decides between replacing and appending from currPageIndex at reply
			// time, not from the reply itself. A pull-down that resets the index to 1 therefore
			// makes the next reply replace the list.
			if (currPageIndex == 1) {
				userBeans = userListBean.userBeans;
			} else {
				userBeans.addAll(userListBean.userBeans);
			}
			mUserLvAdapter.setList(userBeans);
		} else if (userListBean != null && userListBean.ReturnMsg != null) {
			showToast(userListBean.ReturnMsg);
		} else {
			showToast(R.string.msg_no_data);
		}
		// Closes the pull header whether the reply succeeded or not.
		ptrlv_praise_user.onRefreshComplete();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// This only notifies the ScreenManager; super.onKeyDown still handles the back key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ScreenManager.getScreenManager().goBackPage();
		}
		return super.onKeyDown(keyCode, event);
	}
}
