/*
 * Fetches user lists. Attention, friend and fan lists go to getUserList.php with GetType 0 and
 * RelaType 0, 1 or 2. The list of users who liked a post goes to showZan.php with paging. All four
 * requests go through UserListModel and come back through the single doUserListResult to the
 * UserListInf listener. The listener is either the Context or one passed separately.
 */
package com.alvovik.hb.http.control;

import android.content.Context;

import com.alvovik.hb.http.model.UserListModel;
import com.alvovik.hb.http.model.entity.UserListBean;
import com.alvovik.hb.http.model.inf.UserListInf;
import com.loopj.android.http.RequestParams;

/**
 * 关注、粉丝、好友列表逻辑控制类
 */
public class UserListControl extends BaseControl {
    //关注、粉丝、好友列表模型类
    public UserListModel mUserListModel;
    //关注、粉丝、好友列表界面接口类
    public UserListInf mUserListInf;

    public UserListControl(Context context) {
        mContext = context;
        mUserListInf = (UserListInf) context;
        mUserListModel = new UserListModel(this, context);
    }

    /**
     * Takes the listener separately, so the Context need not implement UserListInf.
     */
    public UserListControl(Context context, UserListInf userListInf) {
        mContext = context;
        mUserListInf = userListInf;
        mUserListModel = new UserListModel(this, context);
    }


    /**
     * 执行关注列表请求方法
     */
    public void doUserAttentionRequest(String userId) {
        //请求参数列表
        RequestParams params = new RequestParams();
        // Both codes are sent as strings built with String.valueOf, while the praise request below
        // sends ints.
        params.put("GetType", String.valueOf(0));
        params.put("RelaType", String.valueOf(0));
        params.put("UserId", userId);
        mUserListModel.doUserListRequest("getUserList.php", params);
    }

    /**
     * 执行好友列表请求方法
     */
    public void doUserFriendRequest(String userId) {
        //请求参数列表
        RequestParams params = new RequestParams();
        params.put("GetType", String.valueOf(0));
        // Only RelaType differs between the three relation lists: 0 for attention, 1 for friends,
        // 2 for fans.
        params.put("RelaType", String.valueOf(1));
        params.put("UserId", userId);
        mUserListModel.doUserListRequest("getUserList.php", params);
    }

    /**
     * 执行粉丝列表请求方法
     */
    public void doUserFansRequest(String userId) {
        //请求参数列表
        RequestParams params = new RequestParams();
        params.put("GetType", String.valueOf(0));
        params.put("RelaType", String.valueOf(2));
        params.put("UserId", userId);
        mUserListModel.doUserListRequest("getUserList.php", params);
    }

    /**
     * 执行赞过列表请求方法
     */
    public void doPraiseUserRequest(String postId,int pageNumber) {
        //请求参数列表
        RequestParams params = new RequestParams();
        // This request uses a different endpoint and fields: it pages at a fixed 20 per page by
        // post, not by user relation.
        params.put("PostId", postId);
        params.put("CurrPage",pageNumber);
        params.put("PageSize", 20);
        mUserListModel.doUserListRequest("showZan.php", params);
    }

    /**
     * 关注、粉丝、好友列表回调方法
     *
     * @param ul 回调对象
     */
    public void doUserListResult(UserListBean ul) {
        // Every request ends here, so a listener that asks for more than one list must track which
        // one is pending.
        mUserListInf.doUserListCallback(ul);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // doUserListResult calls through this field, so it must run before onDestroy.
        mUserListInf = null;
        if (mUserListModel != null) {
            mUserListModel.onDestroy();
        }
        mUserListModel = null;
    }
}
