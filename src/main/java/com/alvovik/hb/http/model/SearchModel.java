/*
 * Searches posts with an HTTP GET and returns the parsed PostListBean to the SearchControl. The
 * response body is parsed as plain JSON; a result with ReturnCode 200 is cached under the MD5 of
 * the url before the control is called. Transport failures are logged and reported as null.
 */
package com.alvovik.hb.http.model;

import android.content.Context;

import com.alvovik.hb.http.control.BaseControl;
import com.alvovik.hb.http.control.SearchControl;
import com.alvovik.hb.http.model.entity.PostListBean;
import com.alvovik.hb.http.model.util.GsonUtil;
import com.alvovik.hb.http.model.util.HttpServerUtils;
import com.alvovik.hb.util.LogUtils;
import com.alvovik.hb.util.MD5Util;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 搜索帖子 Model
 *
 */
public class SearchModel extends BaseModel {
	/**
	 * Search-specific view of the base control; it is released in onDestroy after the base cleanup
	 * runs.
	 */
	public SearchControl mSearchControl;
	
	public SearchModel(BaseControl baseControl, Context context) {
		super(baseControl, context);
		// The cast throws ClassCastException when the control passed in is not a SearchControl.
		mSearchControl = (SearchControl) baseControl;
	}
	
	public void doSearchRequest(final String url, final RequestParams params) {
		HttpServerUtils.getInstance().get(mContext, url, params,new AsyncHttpResponseHandler() {
			PostListBean postListBean;
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				if (error != null) {
					LogUtils.e("onFailure -> " + error);
				} else {
					LogUtils.e("onFailure -> Throwable is null");
				}
				
				// doSearchResult receives null here, so it has to handle a missing result.
				mSearchControl.doSearchResult(null);
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String json = new String(responseBody);
				LogUtils.i("onSuccess -> " + json);
				postListBean = GsonUtil.getGsonInstance().parseJson(json, PostListBean.class);
				// Only a parsed list with ReturnCode 200 is cached, and the key depends on the url
				// but not on params.
				if (postListBean != null && postListBean.ReturnCode == 200) {
					mCacheModelUtil.putCacheObject(MD5Util.encodeByMD5(url), postListBean, true, true, -1);
				}
				// Called for every success callback, including one whose bean is null or carries
				// another code.
				mSearchControl.doSearchResult(postListBean);
			}
		});
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		mSearchControl = null;
	}
	
}
