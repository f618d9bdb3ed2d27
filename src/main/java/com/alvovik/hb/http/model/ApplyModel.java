/*
 * Sends an apply request as an HTTP GET through the shared HttpServerUtils client and reports the
 * outcome to the ApplyControl given at construction. Success bodies are Base64 DES ciphertext,
 * which is decrypted with DesUtil, logged and parsed into a BaseBean. A bean with ReturnCode 200
 * is cached before the control hears of it, and a failed request reaches doApplyResult as null.
 */
package com.alvovik.hb.http.model;

import android.content.Context;

import com.alvovik.hb.http.control.ApplyControl;
import com.alvovik.hb.http.control.BaseControl;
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
 * 申请实现类
 * 
 * 
 */
public class ApplyModel extends BaseModel {
	public ApplyControl mApplyControl;

	public ApplyModel(BaseControl mBaseControl, Context mContext) {
		super(mBaseControl, mContext);
		// The cast assumes the control passed in is an ApplyControl; any other BaseControl throws
		// ClassCastException here.
		this.mApplyControl = (ApplyControl) mBaseControl;
	}

	public void doApplyRequest(final String url,
			RequestParams mRequestParams) {
		HttpServerUtils.getInstance().get(mContext, url,mRequestParams, new AsyncHttpResponseHandler() {
			BaseBean mBaseBean;

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (error != null) {
					LogUtils.e("onFailure -> " + error);
				} else {
					LogUtils.e("onFailure -> Throwable is null");
				}
				// The control always hears back, with null standing for a transport failure.
				mApplyControl.doApplyResult(null);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = DesUtil.getDesUtilInstance().decryptBase64(
						new String(responseBody), "DES_KEY_PLACEHOLDER");
				LogUtils.i("onSuccess -> " + result);
				mBaseBean = GsonUtil.getGsonInstance().parseJson(result,
						BaseBean.class);
				// Only a parsed bean with ReturnCode 200 is cached, under the MD5 of the url
				// alone, so request params do not change the key.
				if (mBaseBean != null && mBaseBean.ReturnCode == 200) {
					mCacheModelUtil.putCacheObject(MD5Util.encodeByMD5(url),
							mBaseBean, true, true, -1L);
				}
				mApplyControl.doApplyResult(mBaseBean);
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mApplyControl = null;
	}
}
