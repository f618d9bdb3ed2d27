/*
 * Base for the request controllers: it keeps the Context that pending requests are tied to, and
 * onDestroy cancels those requests and then drops the Context.
 */
package com.alvovik.hb.http.control;

import android.content.Context;

import com.alvovik.hb.http.model.util.HttpServerUtils;

public class BaseControl {

	protected Context mContext;

	protected void onCancleAllRequest() {
		if (null != mContext) {
			HttpServerUtils.getInstance().cancelRequests(mContext, true);
		}
	}

	public void onDestroy() {
		onCancleAllRequest();

		if (null != mContext) {
			mContext = null;
		}
	}
}
