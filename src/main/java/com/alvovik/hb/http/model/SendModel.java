/*
 * Posts a new post or reply and reports the outcome to the SendControl as a BaseBean. The response
 * body is Base64 text that DesUtil decrypts into JSON before Gson parses it. A bean with
 * ReturnCode 200 is cached under the MD5 of the url, and the control is called afterwards whatever
 * the result; failures are reported as null.
 */
package com.alvovik.hb.http.model;

import android.content.Context;

import com.alvovik.hb.http.control.BaseControl;
import com.alvovik.hb.http.control.SendControl;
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
 * 发帖，回帖 Model
 * 
 */
public class SendModel extends BaseModel {
	/**
	 * Send-specific view of the base control, used by the callback and nulled in onDestroy.
	 */
	public SendControl mSendControl;
	
	public SendModel(BaseControl baseControl, Context context) {
		super(baseControl, context);
		// A control that is not a SendControl makes this cast throw ClassCastException.
		mSendControl = (SendControl) baseControl;
	}
	
	public void doSendPostRequest(final String url, final RequestParams params) {
		// Sends the params in a POST body rather than as a GET query.
		HttpServerUtils.getInstance().post(mContext, url, params,new AsyncHttpResponseHandler() {
			BaseBean mBaseBean;
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				if (error != null) {
					LogUtils.e("onFailure -> " + error);
				} else {
					LogUtils.e("onFailure -> Throwable is null");
				}
				
				// doSendPostResult gets null for any transport failure, with or without a
				// Throwable.
				mSendControl.doSendPostResult(null);
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The raw body cannot be parsed directly; the bean and the log line both use the
				// decrypted text.
				String jsonGet = DesUtil.getDesUtilInstance().decryptBase64(new String(responseBody), "DES_KEY_PLACEHOLDER");
				LogUtils.i("onSuccess -> " + jsonGet);
				mBaseBean = GsonUtil.getGsonInstance().parseJson(jsonGet, BaseBean.class);
				// Caching needs a parsed bean with ReturnCode 200, and the key is built from the
				// url alone.
				if (mBaseBean != null && mBaseBean.ReturnCode == 200) { // 发送成功
					mCacheModelUtil.putCacheObject(MD5Util.encodeByMD5(url), mBaseBean, true, true, -1);
				}
				// Reached on every success callback, so a null or non-200 bean is passed on as is.
				mSendControl.doSendPostResult(mBaseBean);
			}
		});
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		mSendControl = null;
	}
	
}
