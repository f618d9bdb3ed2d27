/*
 * Posts login params and delivers the decrypted, parsed LoginBean to the LoginControl given at
 * construction. The body arrives as Base64 DES ciphertext and is decrypted with the key literal
 * passed to DesUtil before Gson parses it. A ReturnCode of 200 caches the bean under the MD5 of
 * the url.
 */
package com.alvovik.hb.http.model;

import android.content.Context;

import com.alvovik.hb.http.control.BaseControl;
import com.alvovik.hb.http.control.LoginControl;
import com.alvovik.hb.http.model.entity.LoginBean;
import com.alvovik.hb.http.model.util.GsonUtil;
import com.alvovik.hb.http.model.util.HttpServerUtils;
import com.alvovik.hb.util.DesUtil;
import com.alvovik.hb.util.LogUtils;
import com.alvovik.hb.util.MD5Util;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 相应的实现类
 * 
 * 
 */
public class LoginModel extends BaseModel {
	public LoginControl mLoginControl;

	public LoginModel(BaseControl mBaseControl, Context mContext) {
		super(mBaseControl, mContext);
		// Throws ClassCastException unless the control is a LoginControl.
		this.mLoginControl = (LoginControl) mBaseControl;
	}

	public void doLoginRequest(final String url,RequestParams mRequestParams) {
		HttpServerUtils.getInstance().post(mContext, url,mRequestParams, new AsyncHttpResponseHandler() {
			LoginBean mLoginBean;

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (error != null) {
					LogUtils.e("onFailure -> " + error);
				} else {
					LogUtils.e("onFailure -> Throwable is null");
				}
				// Null here is the only failure signal the control receives; status code and error
				// are only logged.
				mLoginControl.doLoginResult(null);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = DesUtil.getDesUtilInstance().decryptBase64(
						new String(responseBody), "DES_KEY_PLACEHOLDER");
				// The decrypted text is logged as is.
				LogUtils.i("onSuccess -> " + result);
				mLoginBean = GsonUtil.getGsonInstance().parseJson(result,
						LoginBean.class);
				if (mLoginBean != null && mLoginBean.ReturnCode == 200) {
					mCacheModelUtil.putCacheObject(MD5Util.encodeByMD5(url),
							mLoginBean, true, true, -1L);
				}
				// Called whether or not the bean was cached.
				mLoginControl.doLoginResult(mLoginBean);
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mLoginControl = null;
	}
}
