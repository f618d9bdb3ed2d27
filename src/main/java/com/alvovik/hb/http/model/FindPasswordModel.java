/*
 * Posts a find-password request and routes the result to one of two FindPasswordControl callbacks
 * chosen by returnType. Success bodies are Base64 text decrypted with DesUtil before Gson parses
 * them into a BaseBean. A ReturnCode of 200 also puts the bean in the cache under the MD5 of the
 * url.
 */
package com.alvovik.hb.http.model;

import android.content.Context;

import com.alvovik.hb.http.control.BaseControl;
import com.alvovik.hb.http.control.FindPasswordControl;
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
 * 相应的实现类
 * 
 * 
 */
public class FindPasswordModel extends BaseModel {
	public FindPasswordControl mFindPasswordControl;

	public FindPasswordModel(BaseControl mBaseControl, Context mContext) {
		super(mBaseControl, mContext);
		this.mFindPasswordControl = (FindPasswordControl) mBaseControl;
	}

	/**
	 * returnType 1 selects doFindResult and 2 selects doPasswordResult; for any other value
	 * neither callback runs, on success or on failure.
	 */
	public void doFindPasswordRequest(final String url,
			RequestParams mRequestParams, final int returnType) {
		HttpServerUtils.getInstance().post(mContext, url, mRequestParams, new AsyncHttpResponseHandler() {
			BaseBean baseBean;

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (error != null) {
					LogUtils.e("onFailure -> " + error);
				} else {
					LogUtils.e("onFailure -> Throwable is null");
				}
				if (returnType == 1) {
					mFindPasswordControl.doFindResult(null);
				} else if (returnType == 2) {
					mFindPasswordControl.doPasswordResult(null);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// Decryption runs before logging, so the log shows the plaintext JSON.
				String result = DesUtil.getDesUtilInstance().decryptBase64(
						new String(responseBody), "DES_KEY_PLACEHOLDER");
				LogUtils.i("onSuccess -> " + result);
				baseBean = GsonUtil.getGsonInstance().parseJson(result,
						BaseBean.class);
				if (baseBean != null && baseBean.ReturnCode == 200) {
					mCacheModelUtil
							.putCacheObject(MD5Util.encodeByMD5(url), baseBean,
									true, true, -1L);
				}
				// Dispatch happens after caching, so a 200 bean is already cached when the control
				// reacts; with returnType 2, for example, doPasswordResult receives that bean.
				if (returnType == 1) {
					mFindPasswordControl.doFindResult(baseBean);
				} else if (returnType == 2) {
					mFindPasswordControl.doPasswordResult(baseBean);
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mFindPasswordControl = null;
	}
}
