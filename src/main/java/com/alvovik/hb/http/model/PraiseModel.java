/*
 * Sends a praise request as an HTTP GET through the shared HttpServerUtils instance and reports
 * the parsed BaseBean to the PraiseControl given at construction. The handler parses the
 * plain-text body, caches a bean whose ReturnCode is 200 under the MD5 of the url, and then calls
 * the control.
 */
package com.alvovik.hb.http.model;

import android.content.Context;

import com.alvovik.hb.http.control.BaseControl;
import com.alvovik.hb.http.control.PraiseControl;
import com.alvovik.hb.http.model.entity.BaseBean;
import com.alvovik.hb.http.model.util.GsonUtil;
import com.alvovik.hb.http.model.util.HttpServerUtils;
import com.alvovik.hb.util.LogUtils;
import com.alvovik.hb.util.MD5Util;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 点赞 Model
 *
 */
public class PraiseModel extends BaseModel {
	/**
	 * The same object as the base control, held under its narrower type so the result callback can
	 * be reached; it is cleared in onDestroy.
	 */
	public PraiseControl mPraiseControl;
	
	public PraiseModel(BaseControl baseControl, Context context) {
		super(baseControl, context);
		// Throws ClassCastException unless the control passed in is a PraiseControl.
		mPraiseControl = (PraiseControl) baseControl;
	}
	
	public void doPraiseRequest(final String url, final RequestParams params) {
		HttpServerUtils.getInstance().get(mContext, url, params,new AsyncHttpResponseHandler() {
			BaseBean baseBean;

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				if (error != null) {
					LogUtils.e("onFailure -> " + error);
				} else {
					LogUtils.e("onFailure -> Throwable is null");
				}

				// Failure always reports null, so doPraiseResult has to accept null as well as a
				// bean.
				mPraiseControl.doPraiseResult(null);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String json = new String(responseBody);
				LogUtils.i("onSuccess -> " + json);
				baseBean = GsonUtil.getGsonInstance().parseJson(json, BaseBean.class);
				// Only a parsed bean with ReturnCode 200 is cached, and the cache key comes from
				// the url alone, not from params.
				if (baseBean != null && baseBean.ReturnCode == 200) {
					mCacheModelUtil.putCacheObject(MD5Util.encodeByMD5(url), baseBean, true, true, -1);
				}
				// The control is called whether or not the bean was cached, so a null parse or a
				// non-200 code still reaches it.
				mPraiseControl.doPraiseResult(baseBean);
			}
		});
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		mPraiseControl = null;
	}
	
}
