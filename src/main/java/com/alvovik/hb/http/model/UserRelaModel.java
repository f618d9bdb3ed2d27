/*
 * Sends a follow request with an HTTP GET and reports the result to the UserRelaControl as a
 * BaseBean. It is a GET like most of the models here, but its response body is still Base64 text
 * that DesUtil decrypts into JSON before parsing. A bean with ReturnCode 200 is cached under the
 * MD5 of the url; failures are reported as null.
 */
package com.alvovik.hb.http.model;

import android.content.Context;

import com.alvovik.hb.http.control.BaseControl;
import com.alvovik.hb.http.control.UserRelaControl;
import com.alvovik.hb.http.model.entity.BaseBean;
import com.alvovik.hb.http.model.util.GsonUtil;
import com.alvovik.hb.http.model.util.HttpServerUtils;
import com.alvovik.hb.util.DesUtil;
import com.alvovik.hb.util.LogUtils;
import com.alvovik.hb.util.MD5Util;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 关注
 * 
 */
public class UserRelaModel extends BaseModel {
	/**
	 * Follow-specific view of the base control, cleared in onDestroy.
	 */
	public UserRelaControl mUserRelaControl;

	public UserRelaModel(BaseControl baseControl, Context context) {
		super(baseControl, context);
		// A control that is not a UserRelaControl makes this cast throw ClassCastException.
		mUserRelaControl = (UserRelaControl) baseControl;
	}

	public void doUserRelaRequest(final String url, final RequestParams params) {
		HttpServerUtils.getInstance().get(mContext, url, params,
				new AsyncHttpResponseHandler() {
					BaseBean mBaseBean;

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						if (error != null) {
							LogUtils.e("onFailure -> " + error);
						} else {
							LogUtils.e("onFailure -> Throwable is null");
						}

						// The control treats null as a failed request, whatever the status code
						// was.
						mUserRelaControl.doUserRelaResult(null);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						// Gson parses the decrypted text, not the raw body, so both the log line
						// and the bean use DesUtil's output.
						String json = DesUtil.getDesUtilInstance()
								.decryptBase64(new String(responseBody),
										"DES_KEY_PLACEHOLDER");
						LogUtils.i("onSuccess -> " + json);
						mBaseBean = GsonUtil.getGsonInstance().parseJson(json, BaseBean.class);
						// Only a parsed bean with ReturnCode 200 is cached, under a key built from
						// the url alone.
						if (mBaseBean != null && mBaseBean.ReturnCode == 200) {
							mCacheModelUtil.putCacheObject(
									MD5Util.encodeByMD5(url), mBaseBean, true,
									true, -1);
						}
						// The control is called for every success callback, so it also sees null
						// beans and other return codes.
						mUserRelaControl.doUserRelaResult(mBaseBean);
					}
				});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		mUserRelaControl = null;
	}
	
}
