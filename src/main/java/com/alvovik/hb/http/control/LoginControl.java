/*
 * Builds login requests, encrypts their JSON into one Info form field and sends them through
 * LoginModel. Account login goes to login.php, and two kinds of third-party login go to third.php.
 * Every reply, whichever endpoint sent it, reaches the LoginInf listener through doLoginResult.
 * onDestroy cancels pending requests before releasing the listener and the model.
 */
package com.alvovik.hb.http.control;

import android.content.Context;

import com.alvovik.hb.http.model.LoginModel;
import com.alvovik.hb.http.model.entity.LoginBean;
import com.alvovik.hb.http.model.inf.LoginInf;
import com.alvovik.hb.util.DesUtil;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginControl extends BaseControl {

	public LoginModel mLoginModel;
	public LoginInf mLoginInf;

	public LoginControl(Context context) {
		this.mContext = context;
		this.mLoginInf = (LoginInf) context;
		this.mLoginModel = new LoginModel(this, context);
	}

	/**
	 * @function http login request
	 * 
	 * @param account
	 * @param password
	 */
	public void doLoginRequest(String account, String password) {

		JSONObject jsonObject = new JSONObject();
		try {
			// A null account or password removes the key instead of storing null, so the JSON then
			// lacks that field.
			jsonObject.put("Account", account);
			jsonObject.put("Password", password);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		RequestParams params = new RequestParams();
		params.put("Info", DesUtil
				.getDesUtilInstance()
				.encryptBase64(jsonObject.toString(),
						"DES_KEY_PLACEHOLDER"));

		mLoginModel.doLoginRequest("login.php", params);
	}

	/**
	 * @function http third login request
	 * 
	 * @param thirdType
	 * @param head
	 * @param account
	 * @param sex
	 * @param uid
	 * @param accessToken
	 * @param appOpenId
	 */
	public void doThirdRequest(int thirdType, String head, String account,
			int sex, String uid, String accessToken, String appOpenId) {

		JSONObject jsonObject = new JSONObject();
		try {
			// This overload writes ThirdType and Sex as JSON numbers, while the two-argument
			// overload writes ThirdType as a string, for example 2 here versus "2" there.
			jsonObject.put("ThirdType", thirdType);
			jsonObject.put("Head", head);
			jsonObject.put("Name", account);
			jsonObject.put("Sex", sex);
			// The third-party uid goes under OpenId and appOpenId under OpenIdApp; Name carries
			// the account.
			jsonObject.put("OpenId", uid);
			jsonObject.put("Token", accessToken);
			jsonObject.put("OpenIdApp", appOpenId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		RequestParams params = new RequestParams();
		params.put("Info", DesUtil
				.getDesUtilInstance()
				.encryptBase64(jsonObject.toString(),
						"DES_KEY_PLACEHOLDER"));

		mLoginModel.doLoginRequest("third.php", params);
	}

	/**
	 * @function http third login request
	 * 
	 * @param thirdType
	 * @param openId
	 */
	public void doThirdRequest(String thirdType, String openId) {

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("ThirdType", thirdType);
			jsonObject.put("OpenId", openId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		RequestParams params = new RequestParams();
		params.put("Info", DesUtil
				.getDesUtilInstance()
				.encryptBase64(jsonObject.toString(),
						"DES_KEY_PLACEHOLDER"));

		// Uses the same third.php as the longer overload but sends only the type and the open id.
		mLoginModel.doLoginRequest("third.php", params);
	}

	/**
	 * @function http login result
	 * @param loginBean
	 */
	public void doLoginResult(LoginBean loginBean) {
		mLoginInf.doLoginCallback(loginBean);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		mLoginInf = null;
		if (mLoginModel != null) {
			mLoginModel.onDestroy();
		}
		mLoginModel = null;
	}
}
