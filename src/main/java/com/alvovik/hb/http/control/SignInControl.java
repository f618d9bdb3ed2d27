/*
 * Performs a user's daily sign-in. doSignInRequest sends UserId and Account as plain fields to
 * Punch.php through SignInModel. doSignInResult forwards the returned SignInBean to the SignInInf
 * listener. The listener is either the Context itself or one passed separately, and onDestroy
 * releases both.
 */
package com.alvovik.hb.http.control;

import android.content.Context;

import com.alvovik.hb.http.model.SignInModel;
import com.alvovik.hb.http.model.entity.SignInBean;
import com.alvovik.hb.http.model.inf.SignInInf;
import com.loopj.android.http.RequestParams;

/**
 * 签到逻辑控制类
 */
public class SignInControl extends BaseControl {
    //签到模型类
    public SignInModel mSignInModel;
    //签到界面接口类
    public SignInInf mSignInInf;

    public SignInControl(Context context) {
        mContext = context;
        // The cast throws ClassCastException unless the Context implements SignInInf.
        mSignInInf = (SignInInf) context;
        mSignInModel = new SignInModel(this, context);
    }

    /**
     * Takes the listener separately, so the Context need not implement SignInInf.
     */
    public SignInControl(Context context, SignInInf signInInf) {
        mContext = context;
        mSignInInf = signInInf;
        mSignInModel = new SignInModel(this, context);
    }

    /**
     * 执行个人签到请求方法
     */
    public void doSignInRequest(String userId, String account) {
        //请求参数列表
        RequestParams params = new RequestParams();
        params.put("UserId", userId);
        params.put("Account", account);
        mSignInModel.doSignInRequest("Punch.php", params);
    }

    /**
     * 签到回调方法
     *
     * @param signInBean 回调对象
     */
    public void doSignInResult(SignInBean signInBean) {
        mSignInInf.doSignInCallback(signInBean);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // doSignInResult calls through this field, so it must run before onDestroy.
        mSignInInf = null;
        if (mSignInModel != null) {
            mSignInModel.onDestroy();
        }
        mSignInModel = null;
    }
}
