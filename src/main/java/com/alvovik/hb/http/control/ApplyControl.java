/*
 * Sends an apply request and hands the server's reply back to the screen that created it. The
 * constructor's Context also serves as the ApplyInf listener. ApplyModel performs the call to
 * apply.php and reports back through doApplyResult, which forwards to that listener. onDestroy
 * cancels pending requests and drops the listener and the model.
 */
package com.alvovik.hb.http.control;

import android.content.Context;

import com.alvovik.hb.http.model.ApplyModel;
import com.alvovik.hb.http.model.entity.BaseBean;
import com.alvovik.hb.http.model.inf.ApplyInf;
import com.alvovik.hb.util.DesUtil;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyControl extends BaseControl {

	public ApplyModel mApplyModel;
	public ApplyInf mApplyInf;

	public ApplyControl(Context context) {
		this.mContext = context;
		// Throws ClassCastException unless the Context implements ApplyInf.
		this.mApplyInf = (ApplyInf) context;
		this.mApplyModel = new ApplyModel(this, context);
	}

	/**
	 * @function http applying request
	 * 
	 * @param postId
	 * @param actmid
	 * @param money
	 * @param userId
	 * @param account
	 * @param applySum
	 * @param realName
	 * @param phone
	 */
	public void doApplyRequest(String postId, String actmid, float money,
			String userId, String account, int applySum, String realName,
			String phone) {

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("PostId", postId);
			jsonObject.put("Actmid", actmid);
			// The float widens to double, so 0.1f is written as 0.10000000149011612. NaN or
			// infinity makes put throw, which skips this key and every later one, but the request
			// is still sent.
			jsonObject.put("Money", money);
			jsonObject.put("UserId", userId);
			jsonObject.put("Account", account);
			jsonObject.put("ApplySum", applySum);
			jsonObject.put("ApplyName", realName);
			jsonObject.put("ApplyPhone", phone);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		RequestParams params = new RequestParams();
		// Only the DES-encrypted, Base64 JSON string is sent, under the single form field Info.
		params.put("Info", DesUtil
				.getDesUtilInstance()
				.encryptBase64(jsonObject.toString(),
						"DES_KEY_PLACEHOLDER"));

		mApplyModel.doApplyRequest("apply.php", params);
	}

	/**
	 * @function Applying request result
	 * @param baseBean
	 */
	public void doApplyResult(BaseBean baseBean) {
		// The model calls this with the parsed reply. It must not run after onDestroy, because the
		// listener is null by then.
		mApplyInf.doApplyCallback(baseBean);
	}

	@Override
	public void onDestroy() {
		// Runs first so pending requests are cancelled while mContext is still set.
		super.onDestroy();

		mApplyInf = null;
		if (mApplyModel != null) {
			mApplyModel.onDestroy();
		}
		mApplyModel = null;
	}
}
