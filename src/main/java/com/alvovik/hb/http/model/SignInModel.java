/*
 * Performs sign-in with an HTTP GET and returns the parsed SignInBean to the SignInControl. The
 * plain-text body is parsed with Gson; a result with ReturnCode 200 is cached under the MD5 of the
 * url before the control is called. Failures are logged and reported as null.
 */
package com.alvovik.hb.http.model;

import android.content.Context;

import com.alvovik.hb.http.control.BaseControl;
import com.alvovik.hb.http.control.SignInControl;
import com.alvovik.hb.http.model.entity.SignInBean;
import com.alvovik.hb.http.model.util.GsonUtil;
import com.alvovik.hb.http.model.util.HttpServerUtils;
import com.alvovik.hb.util.LogUtils;
import com.alvovik.hb.util.MD5Util;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class SignInModel extends BaseModel {
	/**
	 * Sign-in view of the base control; onDestroy clears it after the base cleanup.
	 */
	public SignInControl mSignInControl;
	
	public SignInModel(BaseControl baseControl, Context context) {
		super(baseControl, context);
		// Throws ClassCastException if the control passed in is not a SignInControl.
		mSignInControl = (SignInControl) baseControl;
	}
	
	public void doSignInRequest(final String url, final RequestParams params) {
		HttpServerUtils.getInstance().get(mContext, url, params,new AsyncHttpResponseHandler() {
			SignInBean signInBean;
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				if (error != null) {
					LogUtils.e("onFailure -> " + error);
				} else {
					LogUtils.e("onFailure -> Throwable is null");
				}
				
				// The control must treat null as a failed request.
				mSignInControl.doSignInResult(null);
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String json = new String(responseBody);
				LogUtils.i("onSuccess -> " + json);
				signInBean = GsonUtil.getGsonInstance().parseJson(json, SignInBean.class);
				// Only a parsed reply with ReturnCode 200 is cached, keyed by the url without
				// params.
				if (signInBean != null && signInBean.ReturnCode == 200) {
					mCacheModelUtil.putCacheObject(MD5Util.encodeByMD5(url), signInBean, true, true, -1);
				}
				// The control receives every parsed result, including null or a non-200 code, so
				// it has to check the code itself.
				mSignInControl.doSignInResult(signInBean);
			}
		});
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		mSignInControl = null;
	}
	
}
