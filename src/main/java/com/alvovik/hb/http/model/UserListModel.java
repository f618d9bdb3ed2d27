/*
 * Fetches a list of users with an HTTP GET and hands the parsed UserListBean to the
 * UserListControl. The plain-text body is parsed with Gson; a list with ReturnCode 200 is cached
 * under the MD5 of the url before the control is called. Transport failures are logged and
 * reported as null.
 */
package com.alvovik.hb.http.model;

import android.content.Context;

import com.alvovik.hb.http.control.BaseControl;
import com.alvovik.hb.http.control.UserListControl;
import com.alvovik.hb.http.model.entity.UserListBean;
import com.alvovik.hb.http.model.util.GsonUtil;
import com.alvovik.hb.http.model.util.HttpServerUtils;
import com.alvovik.hb.util.LogUtils;
import com.alvovik.hb.util.MD5Util;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 获取用户列表 Model
 * 
 */
public class UserListModel extends BaseModel {
	/**
	 * User-list view of the base control; onDestroy releases it.
	 */
	public UserListControl mUserListControl;

	public UserListModel(BaseControl baseControl, Context context) {
		super(baseControl, context);
		// Throws ClassCastException when the control is not a UserListControl.
		mUserListControl = (UserListControl) baseControl;
	}

	public void doUserListRequest(final String url, final RequestParams params) {
		HttpServerUtils.getInstance().get(mContext, url, params,
				new AsyncHttpResponseHandler() {
					UserListBean mUserListBean;

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						if (error != null) {
							LogUtils.e("onFailure -> " + error);
						} else {
							LogUtils.e("onFailure -> Throwable is null");
						}

						// doUserListResult must accept null, which marks a failed request.
						mUserListControl.doUserListResult(null);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String json = new String(responseBody);
						LogUtils.i("onSuccess -> " + json);
						mUserListBean = GsonUtil.getGsonInstance().parseJson(json, UserListBean.class);
						// Caching needs both a successful parse and ReturnCode 200.
						if (mUserListBean != null
								&& mUserListBean.ReturnCode == 200) {
							// The cache key uses the url only; params take no part in it.
							mCacheModelUtil.putCacheObject(
									MD5Util.encodeByMD5(url), mUserListBean,
									true, true, -1);
						}
						// Every success callback ends here, whether or not the list was cached.
						mUserListControl.doUserListResult(mUserListBean);
					}
				});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		mUserListControl = null;
	}

}
