/*
 * Shows the users returned by doUserAttentionRequest for the logged-in user, with pull-to-refresh
 * and tap-to-open. initParam captures the login bean and builds the controller with this fragment
 * as its listener, and initView binds an empty UserLvAdapter. initAction wires the listeners and
 * sends the first request if the network is up. Each reply arrives in doUserListCallback, which
 * replaces userBeans, the list that item taps index into. There is no paging: each request sends
 * only the user id.
 */
package com.alvovik.hb.view.fragment.my;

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
import com.alvovik.hb.util.FontsUtil;
import com.alvovik.hb.view.R;
import com.alvovik.hb.view.adapter.UserLvAdapter;
import com.alvovik.hb.view.base.BaseFragment;

import java.util.List;

/**
 * 我的关注
 */
public class SocialAttentionFragment extends BaseFragment implements
		UserListInf{

	private View view;
	private PullToRefreshListView ptrlv_attention;
	private UserLvAdapter mUserLvAdapter;
	private List<UserBean> userBeans;
	private LoginBean mLoginBean;
    private HBApplication application;
	private UserListControl mUserListControl;

	@Override
	public View setView() {
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_social_attention, null);
		return view;
	}

	@Override
	public void initParam() {
        application = (HBApplication) getActivity().getApplication();
        // The login bean is read once here, so every later request uses the user id held at this
        // point.
        mLoginBean = application.mLoginBean;
		mUserListControl = new UserListControl(getActivity(), this);
	}

	@Override
	public void initView() {
		ptrlv_attention = (PullToRefreshListView) view
				.findViewById(R.id.ptrlv_attention);
		ptrlv_attention.getLoadingLayoutProxy().setTextTypeface(FontsUtil.getFontsUtilInstance(getActivity()).mTypeface);
		// The adapter starts without data, and setList fills it from each successful reply.
		mUserLvAdapter = new UserLvAdapter(getActivity());
		ptrlv_attention.setAdapter(mUserLvAdapter);
	}

	@Override
	public void initAction() {
		ptrlv_attention
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        // Without a network the header is closed at once, because no reply will
                        // come to close it.
                        if (checkNetwork()) {
                            mUserListControl.doUserAttentionRequest(mLoginBean.UserId);
                        }else{
                            ptrlv_attention.onRefreshComplete();
                        }
                    }
                });
		// A tap opens the user page for the user's id, taken from the list set by the last
		// successful reply.
		ptrlv_attention
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
                        // position 0 is the pull-to-refresh header
                        UserBean userBean = userBeans.get(position - 1);
                        IntentUtil.getIntentUtilInstance().goUserInfoPage(getActivity(),userBean.UserId);
					}
				});
		// The first request is sent only if the network check passes; otherwise the list stays
		// empty until a pull.
		if (checkNetwork()) {
			mUserListControl.doUserAttentionRequest(mLoginBean.UserId);
		}
	}

	@Override
	public void doUserListCallback(UserListBean userListBean) {
		// A successful reply replaces the whole list rather than appending to it, since no page
		// number is sent.
		if (userListBean != null && userListBean.ReturnCode == 200) {
			userBeans = userListBean.userBeans;
			mUserLvAdapter.setList(userBeans);
		} else if (userListBean != null && userListBean.ReturnMsg != null) {
			showToast(userListBean.ReturnMsg);
		} else {
			showToast(R.string.msg_no_data);
		}
        // The header is closed after every reply, whether it succeeded or failed, which ends any
        // pull in progress.
        ptrlv_attention.onRefreshComplete();
	}

}
