/*
 * Fetches user information with an HTTP GET and passes the parsed UserInfoBean to the
 * UserInfoControl. The body is parsed as plain JSON; a bean with ReturnCode 200 is stored in the
 * cache under the MD5 of the url before the control runs. On failure the error is logged and the
 * control receives null.
 */
package com.alvovik.hb.http.model;

import android.content.Context;

import com.alvovik.hb.http.control.BaseControl;
import com.alvovik.hb.http.control.UserInfoControl;
import com.alvovik.hb.http.model.entity.UserInfoBean;
import com.alvovik.hb.http.model.util.GsonUtil;
import com.alvovik.hb.http.model.util.HttpServerUtils;
import com.alvovik.hb.util.LogUtils;
import com.alvovik.hb.util.MD5Util;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 获取用户信息 Model
 *
 */
public class UserInfoModel extends BaseModel {
	/**
	 * User-info view of the base control, set to null in onDestroy.
	 */
	public UserInfoControl mUserInfoControl;

	public UserInfoModel(BaseControl baseControl, Context context) {
		super(baseControl, context);
		// The cast throws ClassCastException unless the control is a UserInfoControl.
		mUserInfoControl = (UserInfoControl) baseControl;
	}

	public void doUserInfoRequest(final String url, final RequestParams params) {
		HttpServerUtils.getInstance().get(mContext, url, params,
				new AsyncHttpResponseHandler() {
					UserInfoBean userInfoBean;

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						if (error != null) {
							LogUtils.e("onFailure -> " + error);
						} else {
							LogUtils.e("onFailure -> Throwable is null");
						}

						// The null result is how a failed request reaches doUserInfoResult.
						mUserInfoControl.doUserInfoResult(null);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String json = new String(responseBody);
						LogUtils.i("onSuccess -> " + json);
						userInfoBean = GsonUtil.getGsonInstance().parseJson(json, UserInfoBean.class);
						// A null parse or any code other than 200 skips the cache but still
						// reaches the control below.
						if (userInfoBean != null
								&& userInfoBean.ReturnCode == 200) {
							// The key is the MD5 of the url alone, so two calls that differ only
							// in params share one cache entry.
							mCacheModelUtil.putCacheObject(
									MD5Util.encodeByMD5(url), userInfoBean,
									true, true, -1);
						}
						// Runs after the cache write, for every success callback.
						mUserInfoControl.doUserInfoResult(userInfoBean);
					}
				});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		mUserInfoControl = null;
	}

}
