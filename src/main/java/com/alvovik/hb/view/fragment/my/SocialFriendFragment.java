/*
 * Shows the logged-in user's friends in a pull-to-refresh list and opens a friend's info page on a
 * tap. initParam takes the login from the application object and builds a UserListControl that
 * reports back to this fragment. initView attaches the adapter to the list, and initAction
 * installs the listeners and sends the first request. Each reply arrives in doUserListCallback,
 * which swaps in the whole list; there is no paging.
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

public class SocialFriendFragment extends BaseFragment implements UserListInf {
    private View view;
    private HBApplication application;
    /**
     * Copied from the application in initParam, so a login object set on the application later is
     * not used here; its UserId goes with every friend request.
     */
    private LoginBean mLoginBean;

    private UserListControl mUserListControl;
    private UserLvAdapter mUserLvAdapter;

    private PullToRefreshListView ptrlv_friend;
    private List<UserBean> userBeans;

    public View setView() {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_social_friend, null);
        return view;
    }

    public void initParam() {
        application = (HBApplication) getActivity().getApplication();
        mLoginBean = application.mLoginBean;
        mUserListControl = new UserListControl(getActivity(), this);
    }

    public void initView() {
        ptrlv_friend = (PullToRefreshListView) view.findViewById(R.id.ptrlv_friend);
        ptrlv_friend.getLoadingLayoutProxy().setTextTypeface(FontsUtil.getFontsUtilInstance(getActivity()).mTypeface);
        mUserLvAdapter = new UserLvAdapter(getActivity());
        ptrlv_friend.setAdapter(mUserLvAdapter);
    }

    public void initAction() {
        ptrlv_friend.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // With no network no request is made, so the pull indicator is ended here instead.
                if (checkNetwork()) mUserListControl.doUserFriendRequest(mLoginBean.UserId);
                else ptrlv_friend.onRefreshComplete();
            }
        });

        ptrlv_friend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is one past the list index, so position 1 opens the user at index 0 of
                // the last received list.
                IntentUtil.getIntentUtilInstance().goUserInfoPage(
                        getActivity(), userBeans.get(position - 1).UserId);
            }
        });

        if (checkNetwork()) mUserListControl.doUserFriendRequest(mLoginBean.UserId);
    }

    public void doUserListCallback(UserListBean userListBean) {
        if (userListBean != null && userListBean.ReturnCode == 200) {
            // A reply replaces the list whole, so a refresh never appends.
            userBeans = userListBean.userBeans;
            mUserLvAdapter.setList(userBeans);
        } else if (userListBean != null && userListBean.ReturnMsg != null) {
            showToast(userListBean.ReturnMsg);
        } else {
            showToast(R.string.msg_no_data);
        }
        // Runs for all three outcomes, ending a pull started by the user.
        ptrlv_friend.onRefreshComplete();
    }

}
