/*
 * Posts a registration request and returns the server's answer to the RegisterControl as a
 * LoginBean. The response body is Base64 text that DesUtil decrypts into JSON before Gson parses
 * it. A LoginBean with ReturnCode 200 is cached under the MD5 of the url before the control is
 * called; failures report null.
 */
package com.alvovik.hb.http.model;

import android.content.Context;

import com.alvovik.hb.http.control.BaseControl;
import com.alvovik.hb.http.control.RegisterControl;
import com.alvovik.hb.http.model.entity.LoginBean;
import com.alvovik.hb.http.model.util.GsonUtil;
import com.alvovik.hb.http.model.util.HttpServerUtils;
import com.alvovik.hb.util.DesUtil;
import com.alvovik.hb.util.LogUtils;
import com.alvovik.hb.util.MD5Util;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class RegisterModel extends BaseModel {
	/**
	 * Narrow-typed view of the base control, used for the result callback and dropped in
	 * onDestroy.
	 */
	public RegisterControl mRegisterControl;
	
	public RegisterModel(BaseControl baseControl, Context context) {
		super(baseControl, context);
		// A control that is not a RegisterControl makes this cast throw ClassCastException.
		mRegisterControl = (RegisterControl) baseControl;
	}
	
	public void doRegisterRequest(final String url, final RequestParams params) {
		// Uses POST, unlike the GET used by most of the other models here.
		HttpServerUtils.getInstance().post(mContext, url, params,new AsyncHttpResponseHandler() {
			LoginBean loginBean;
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				if (error != null) {
					LogUtils.e("onFailure -> " + error);
				} else {
					LogUtils.e("onFailure -> Throwable is null");
				}
				
				// The control sees null both for transport failures and for a failure that carries
				// no Throwable.
				mRegisterControl.doRegisterResult(null);
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// Parsing works on the decrypted text, not on the raw body, so the JSON log line
				// and the bean both come from DesUtil's output.
				String json = DesUtil.getDesUtilInstance().decryptBase64(new String(responseBody), "DES_KEY_PLACEHOLDER");
				LogUtils.i("onSuccess -> " + json);
				loginBean = GsonUtil.getGsonInstance().parseJson(json, LoginBean.class);
				// Caching needs both a successful parse and ReturnCode 200, and the key ignores
				// params.
				if (loginBean != null && loginBean.ReturnCode == 200) {
					mCacheModelUtil.putCacheObject(MD5Util.encodeByMD5(url), loginBean, true, true, -1);
				}
				// Every success callback reaches the control, including a null bean or one with
				// another ReturnCode.
				mRegisterControl.doRegisterResult(loginBean);
			}
		});
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		mRegisterControl = null;
	}
}
