/*
 * Shows the user list returned by the fans request for the logged-in user, as one unpaged
 * pull-to-refresh list. initParam stores the login bean and builds the control with this fragment
 * as its UserListInf listener; initAction sends the request at start when online and on each pull.
 * doUserListCallback replaces the shown list with each successful result, and tapping a row opens
 * that user's info page.
 */
package com.alvovik.hb.view.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvovik.hb.config.HBApplication;
import com.alvovik.hb.entity.UserBean;
import com.alvovik.hb.http.control.UserListControl;
import com.alvovik.hb.http.model.entity.LoginBean;
import com.alvovik.hb.http.model.entity.UserListBean;
import com.alvovik.hb.http.model.inf.UserListInf;
import com.alvovik.hb.manager.IntentUtil;
import com.alvovik.hb.view.R;
import com.alvovik.hb.view.adapter.UserLvAdapter;
import com.alvovik.hb.view.base.BaseFragment;

import java.util.List;

public class SocialFansFragment extends BaseFragment implements UserListInf {

	private View				view;
	private HBApplication		application;
	/**
	 * Read once in initParam; every fans request uses its UserId.
	 */
	private LoginBean			mLoginBean;
	private UserListControl		mUserListControl;

	/* 下拉刷新控件ID **/
	private PullToRefreshListView	ptrlv_fans;
	/* 好友lv适配器 **/
	private UserLvAdapter			mUserLvAdapter;

	/* 好友列表 **/
	private List<UserBean>			userBeans;

	public View setView() {
		view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_social_fans, null);
		return view;
	}

	public void initParam() {
		application = (HBApplication) getActivity().getApplication();
		/* 获取登录信息 **/
		mLoginBean = application.mLoginBean;
		/* 初始化-用户列表控制器 **/
		mUserListControl = new UserListControl(getActivity(), this);

	}

	public void initView() {
		/* 下拉刷新-控件 **/
		ptrlv_fans = (PullToRefreshListView) view.findViewById(R.id.ptrlv_fans);
		/* 设置适配器 **/
		mUserLvAdapter = new UserLvAdapter(getActivity());
		// The adapter receives its rows later through setList in doUserListCallback.
		ptrlv_fans.setAdapter(mUserLvAdapter);

	}

	public void initAction() {
		/* 下拉刷新-监听 **/
		ptrlv_fans.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			// 刷新触发操作
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				/* 刷新数据 **/
				if (checkNetwork()) {
					mUserListControl.doUserFansRequest(mLoginBean.UserId);
				} else {
					// No request means no callback, so the indicator must be closed here.
					ptrlv_fans.onRefreshComplete();
				}
			}
		});
		/* 条目点击事件 **/
		ptrlv_fans.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// The code counts position 0 as the header, so position 1 is userBeans index 0, whose
			// UserId is passed on.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				/* 跳转到用户信息页面 **/
				IntentUtil.getIntentUtilInstance().goUserInfoPage(getActivity(), userBeans.get(position - 1).UserId);
			}
		});

		// Offline at start, the request is skipped and only a later pull loads data.
		if (checkNetwork()) {
			/* 获取我的粉丝 **/
			mUserListControl.doUserFansRequest(mLoginBean.UserId);
		}
	}

	@Override
	public void doUserListCallback(UserListBean userListBean) {
		// A successful response replaces userBeans wholesale, since this list is not paged.
		if (userListBean != null && userListBean.ReturnCode == 200) {
			/* 获取数据成功-设置适配器 **/
			userBeans = userListBean.userBeans;
			mUserLvAdapter.setList(userBeans);
		} else {
			// A failure leaves userBeans as it was and shows ReturnMsg, or the no-data string when
			// either is null.
			if (userListBean != null && userListBean.ReturnMsg != null) {
				showToast(userListBean.ReturnMsg);
			} else {
				showToast(R.string.msg_no_data);
			}
		}
		/* 关闭刷新 **/
		ptrlv_fans.onRefreshComplete();
	}
}
