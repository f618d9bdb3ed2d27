/*
 * Sends a GET for logout or switch and reports to one of two LogoutControl callbacks picked by
 * type. The response is plain JSON parsed into a BaseBean, which is cached under the MD5 of the
 * url when ReturnCode is 200.
 */
package com.alvovik.hb.http.model;

import android.content.Context;

import com.alvovik.hb.http.control.BaseControl;
import com.alvovik.hb.http.control.LogoutControl;
import com.alvovik.hb.http.model.entity.BaseBean;
import com.alvovik.hb.http.model.util.GsonUtil;
import com.alvovik.hb.http.model.util.HttpServerUtils;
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
public class LogoutModel extends BaseModel {
	public LogoutControl mLogoutControl;

	public LogoutModel(BaseControl mBaseControl, Context mContext) {
		super(mBaseControl, mContext);
		this.mLogoutControl = (LogoutControl) mBaseControl;
	}

	/**
	 * Type 0 routes to doLogoutResult and type 1 to doSwitchResult; other values get no callback.
	 * Both types share the same url-only cache key.
	 */
	public void doLogoutRequest(final String url,
			RequestParams mRequestParams, final int type) {
		HttpServerUtils.getInstance().get(mContext, url, mRequestParams, new AsyncHttpResponseHandler() {
			BaseBean baseBean;

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (error != null) {
					LogUtils.e("onFailure -> " + error);
				} else {
					LogUtils.e("onFailure -> Throwable is null");
				}
				// Failure follows the same type routing as success, passing null.
				if (type == 0) {
					mLogoutControl.doLogoutResult(null);
				} else if (type == 1) {
					mLogoutControl.doSwitchResult(null);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = new String(responseBody);
				LogUtils.i("onSuccess -> " + result);
				baseBean = GsonUtil.getGsonInstance().parseJson(result,
						BaseBean.class);
				if (baseBean != null && baseBean.ReturnCode == 200) {
					mCacheModelUtil
							.putCacheObject(MD5Util.encodeByMD5(url), baseBean,
									true, true, -1L);
				}
				// For example, type 1 with a 200 response caches the bean and then calls
				// doSwitchResult with it.
				if (type == 0) {
					mLogoutControl.doLogoutResult(baseBean);
				} else if (type == 1) {
					mLogoutControl.doSwitchResult(baseBean);
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the control reference.
		mLogoutControl = null;
	}
}
