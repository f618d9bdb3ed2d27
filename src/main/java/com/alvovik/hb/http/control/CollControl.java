/*
 * Sends collection requests for either a section or a post through one shared CollModel. Replies
 * of both kinds arrive at the same doCollCallback of the CollInf listener. onDestroy cancels
 * pending requests and then releases the listener and the model.
 */
package com.alvovik.hb.http.control;

import android.content.Context;

import com.alvovik.hb.http.model.CollModel;
import com.alvovik.hb.http.model.entity.BaseBean;
import com.alvovik.hb.http.model.inf.CollInf;
import com.loopj.android.http.RequestParams;

public class CollControl extends BaseControl {

	public CollModel mCollModel;
	public CollInf mCollInf;

	public CollControl(Context context) {
		this.mContext = context;
		this.mCollInf = (CollInf) context;
		this.mCollModel = new CollModel(this, context);
	}

	/**
	 * Lets the listener be an object other than the Context. The Context is still used to build
	 * the model and to cancel requests.
	 */
	public CollControl(Context context, CollInf collInf) {
		this.mContext = context;
		this.mCollInf = collInf;
		this.mCollModel = new CollModel(this, context);
	}

	/**
	 * @function http collection section request
	 * @param userId
	 * @param fid
	 * @param type
	 */
	public void doCollSectionRequest(String userId, String fid, int type) {
		RequestParams params = new RequestParams();
		params.put("UserId", userId);
		params.put("fid", fid);
		// type is sent as its decimal string, so 1 becomes "1".
		params.put("type", String.valueOf(type));

		mCollModel.doCollRequest("collSection.php", params);
	}

	/**
	 * @function http collection post request
	 * @param userId
	 * @param account
	 * @param tid
	 * @param type
	 */
	public void doCollPostRequest(String userId, String account, String tid,
			int type) {
		RequestParams params = new RequestParams();
		params.put("UserId", userId);
		// Here the account goes under the key username, not Account.
		params.put("username", account);
		params.put("tid", tid);
		params.put("type", String.valueOf(type));

		mCollModel.doCollRequest("collPost.php", params);
	}

	/**
	 * @function collection request result
	 * @param baseBean
	 */
	public void doCollResult(BaseBean baseBean) {
		// Both request kinds end here, so the reply alone does not say whether a section or a post
		// was collected.
		mCollInf.doCollCallback(baseBean);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		mCollInf = null;
		if (mCollModel != null) {
			mCollModel.onDestroy();
		}
		mCollModel = null;
	}
}
