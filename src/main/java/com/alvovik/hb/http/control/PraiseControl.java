/*
 * Sends a praise for a post to zan.php with the post id and the user's id, account and head image,
 * then passes the reply to the PraiseInf listener, which must be the constructor's Context.
 */
package com.alvovik.hb.http.control;

import android.content.Context;

import com.alvovik.hb.http.model.PraiseModel;
import com.alvovik.hb.http.model.entity.BaseBean;
import com.alvovik.hb.http.model.inf.PraiseInf;
import com.loopj.android.http.RequestParams;

public class PraiseControl extends BaseControl {

	public PraiseModel mPraiseModel;
	public PraiseInf mPraiseInf;

	public PraiseControl(Context context) {
		this.mContext = context;
		this.mPraiseInf = (PraiseInf) context;
		this.mPraiseModel = new PraiseModel(this, context);
	}

	/**
	 * @function http praise request
	 * 
	 * @param postId
	 * @param userId
	 * @param account
	 * @param headImg
	 */
	public void doPraiseRequest(String postId, String userId, String account,
			String headImg) {
		RequestParams params = new RequestParams();
		// All four values go as plain form fields, with nothing encrypted.
		params.put("PostId", postId);
		params.put("UserId", userId);
		params.put("Account", account);
		params.put("Head", headImg);

		mPraiseModel.doPraiseRequest("zan.php", params);
	}

	/**
	 * @function Praise request result
	 * @param baseBean
	 */
	public void doPraiseResult(BaseBean baseBean) {
		mPraiseInf.doPraiseCallback(baseBean);
	}

	@Override
	public void onDestroy() {
		// Runs first so requests tied to mContext are cancelled before it is cleared.
		super.onDestroy();

		mPraiseInf = null;
		if (mPraiseModel != null) {
			mPraiseModel.onDestroy();
		}
		mPraiseModel = null;
	}
}
