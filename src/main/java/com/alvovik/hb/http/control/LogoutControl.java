/*
 * Sends a quit.php request with the user id and reports the reply either as a logout or as an
 * account switch. The reply goes to the LogoutInf listener, which must be the constructor's
 * Context.
 */
package com.alvovik.hb.http.control;

import android.content.Context;

import com.alvovik.hb.http.model.LogoutModel;
import com.alvovik.hb.http.model.entity.BaseBean;
import com.alvovik.hb.http.model.inf.LogoutInf;
import com.loopj.android.http.RequestParams;

public class LogoutControl extends BaseControl {

	public LogoutModel mLogoutModel;
	public LogoutInf mLogoutInf;

	public LogoutControl(Context context) {
		this.mContext = context;
		this.mLogoutInf = (LogoutInf) context;
		this.mLogoutModel = new LogoutModel(this, context);
	}

	/**
	 * @function http logout request
	 * @param type
	 * @param userId
	 */
	public void doLogoutRequest(int type, String userId) {

		RequestParams params = new RequestParams();
		params.put("UserId", userId);

		// type is not added to the form data; it goes only to the model. It is the one value that
		// differs between a logout request and a switch request.
		mLogoutModel.doLogoutRequest("quit.php", params, type);
	}

	/**
	 * @function logout request result
	 * @param baseBean
	 */
	public void doLogoutResult(BaseBean baseBean) {
		mLogoutInf.doLogoutCallback(baseBean);
	}

	/**
	 * @function switch account request result
	 * @param baseBean
	 */
	public void doSwitchResult(BaseBean baseBean) {
		mLogoutInf.doSwitchCallback(baseBean);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		mLogoutInf = null;
		if (mLogoutModel != null) {
			mLogoutModel.onDestroy();
		}
		mLogoutModel = null;
	}
}
