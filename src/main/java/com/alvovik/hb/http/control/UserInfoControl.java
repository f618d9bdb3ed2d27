/*
 * Loads a user's profile page. doUserInfoRequest sends the viewer ID, the target user ID, the
 * paging values and a timestamp to getUserInfo.php through UserInfoModel. doUserInfoResult hands
 * the UserInfoBean to the UserInfoInf screen. The Context must implement UserInfoInf, and
 * onDestroy releases both.
 */
package com.alvovik.hb.http.control;

import android.content.Context;

import com.alvovik.hb.http.model.UserInfoModel;
import com.alvovik.hb.http.model.entity.UserInfoBean;
import com.alvovik.hb.http.model.inf.UserInfoInf;
import com.loopj.android.http.RequestParams;

/**
 * 个人信息逻辑控制类
 */
public class UserInfoControl extends BaseControl {
    //个人信息模型类
    public UserInfoModel mUserInfoModel;
    //个人信息界面接口类
    public UserInfoInf mUserInfoInf;

    public UserInfoControl(Context context) {
        mContext = context;
        // The cast throws ClassCastException unless the Context implements UserInfoInf.
        mUserInfoInf = (UserInfoInf) context;
        mUserInfoModel = new UserInfoModel(this, context);
    }

    /**
     * 执行个人信息请求方法
     */
    public void doUserInfoRequest(String userId, String targetUserId, int currPage, int pageSize, long timeStamp) {
        //请求参数列表
        RequestParams params = new RequestParams();
        params.put("UserId", userId);
        params.put("TargetUserId", targetUserId);
        // Unlike SearchControl, the caller chooses both the page number and the page size here.
        params.put("CurrPage", currPage);
        params.put("PageSize", pageSize);
        // The long timestamp is sent as given; this control neither creates nor checks it.
        params.put("TimeStamp", timeStamp);
        mUserInfoModel.doUserInfoRequest("getUserInfo.php", params);
    }

    /**
     * 个人信息回调方法
     *
     * @param userInfoBean 回调对象
     */
    public void doUserInfoResult(UserInfoBean userInfoBean) {
        mUserInfoInf.doUserInfoCallback(userInfoBean);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // doUserInfoResult calls through this field, so results must arrive before onDestroy.
        mUserInfoInf = null;
        if (mUserInfoModel != null) {
            mUserInfoModel.onDestroy();
        }
        mUserInfoModel = null;
    }
}
