/*
 * Drives a two-step password reset against password.php. doFindRequest sends Type 1 with the phone
 * number and a device id. doPasswordRequest sends Type 2 with the phone number, the new password
 * and the verification code. Both payloads are JSON encrypted into the Info field, and the same
 * type number is passed to FindPasswordModel. Both result methods forward to the FindPasswordInf
 * listener, which must be the constructor's Context.
 */
package com.alvovik.hb.http.control;

import android.content.Context;

import com.alvovik.hb.config.CommonSharedPrefer;
import com.alvovik.hb.http.model.FindPasswordModel;
import com.alvovik.hb.http.model.entity.BaseBean;
import com.alvovik.hb.http.model.inf.FindPasswordInf;
import com.alvovik.hb.util.DesUtil;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPasswordControl extends BaseControl {

	public FindPasswordModel mFindPasswordModel;
	public FindPasswordInf mFindPasswordInf;

	public FindPasswordControl(Context context) {
		this.mContext = context;
		this.mFindPasswordInf = (FindPasswordInf) context;
		this.mFindPasswordModel = new FindPasswordModel(this, context);
	}

	/**
	 * @function http find password request
	 * 
	 * @param phoneNum
	 */
	public void doFindRequest(String phoneNum) {

		JSONObject jsonObject = new JSONObject();
		try {
			// Type goes as the string "1", not a number, so the JSON holds "Type":"1".
			jsonObject.put("Type", String.valueOf(1));
			jsonObject.put("PhoneNum", phoneNum);
			// The stored device id gets a leading p, so an id abc is sent as pabc.
			jsonObject.put("Imei",
					"p" + CommonSharedPrefer.getDeviceID(mContext));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		RequestParams params = new RequestParams();
		params.put("Info", DesUtil
				.getDesUtilInstance()
				.encryptBase64(jsonObject.toString(),
						"DES_KEY_PLACEHOLDER"));

		// The trailing 1 goes to the model alongside the request and is not part of the form data.
		mFindPasswordModel
				.doFindPasswordRequest(
						"password.php",
						params,
						1);
	}

	/**
	 * @function http modify password request
	 * 
	 * @param phoneNum
	 * @param password
	 * @param verifyCode
	 */
	public void doPasswordRequest(String phoneNum, String password,
			String verifyCode) {

		JSONObject jsonObject = new JSONObject();
		try {
			// The endpoint matches the find step; only the Type value 2 and the extra fields
			// differ.
			jsonObject.put("Type", String.valueOf(2));
			jsonObject.put("PhoneNum", phoneNum);
			jsonObject.put("Password", password);
			jsonObject.put("VerifyCode", verifyCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		RequestParams params = new RequestParams();
		params.put("Info", DesUtil
				.getDesUtilInstance()
				.encryptBase64(jsonObject.toString(),
						"DES_KEY_PLACEHOLDER"));

		mFindPasswordModel
				.doFindPasswordRequest(
						"password.php",
						params,
						2);
	}

	/**
	 * @function Find Password request result
	 * @param baseBean
	 */
	public void doFindResult(BaseBean baseBean) {
		mFindPasswordInf.doFindCallback(baseBean);
	}

	/**
	 * @function Modify Password request result
	 * @param baseBean
	 */
	public void doPasswordResult(BaseBean baseBean) {
		// Must not run after onDestroy, because the listener is null by then.
		mFindPasswordInf.doPasswordCallback(baseBean);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		mFindPasswordInf = null;
		if (mFindPasswordModel != null) {
			mFindPasswordModel.onDestroy();
		}
		mFindPasswordModel = null;
	}
}
