/*
 * Sends a call to load.php in three forms: with no account, with account and password, or with a
 * third-party type and open id. Every form adds PhoneSystem "0" and the CurrentVersion stored in
 * preferences. All replies come back through doLoadResult to the LoadInf listener, which must be
 * the constructor's Context.
 */
package com.alvovik.hb.http.control;

import android.content.Context;

import com.alvovik.hb.config.CommonSharedPrefer;
import com.alvovik.hb.http.model.LoadModel;
import com.alvovik.hb.http.model.entity.LoadBean;
import com.alvovik.hb.http.model.inf.LoadInf;
import com.loopj.android.http.RequestParams;

public class LoadControl extends BaseControl {

	public LoadModel mLoadModel;
	public LoadInf mLoadInf;

	public LoadControl(Context context) {
		this.mContext = context;
		this.mLoadInf = (LoadInf) context;
		this.mLoadModel = new LoadModel(this, context);
	}

	/**
	 * @function http load request without account
	 */
	public void doLoadRequest() {

		// These parameters are plain form fields; unlike LoginControl, nothing is wrapped in an
		// encrypted Info field.
		RequestParams params = new RequestParams();
		params.put("PhoneSystem", String.valueOf(0));
		// Reads from preferences through mContext, so this must not be called after onDestroy has
		// cleared it.
		params.put("CurrentVersion", CommonSharedPrefer.getVersion(mContext));

		mLoadModel.doLoadRequest("load.php", params);
	}

	/**
	 * @function http general login
	 * 
	 * @param account
	 * @param password
	 */
	public void doGeneralLoadRequest(String account, String password) {

		RequestParams params = new RequestParams();
		params.put("Account", account);
		params.put("Password", password);
		params.put("PhoneSystem", String.valueOf(0));
		params.put("CurrentVersion", CommonSharedPrefer.getVersion(mContext));

		mLoadModel.doLoadRequest("load.php", params);
	}

	/**
	 * @function http third login
	 * 
	 * @param thirdType
	 * @param openId
	 */
	public void doThirdLoadRequest(String thirdType, String openId) {

		RequestParams params = new RequestParams();
		params.put("ThirdType", thirdType);
		// The open id is sent under the key Password, the same field that carries the password in
		// the general login.
		params.put("Password", openId);
		params.put("PhoneSystem", String.valueOf(0));
		params.put("CurrentVersion", CommonSharedPrefer.getVersion(mContext));

		mLoadModel.doLoadRequest("load.php", params);
	}

	/**
	 * @function http login result
	 * @param loadBean
	 */
	public void doLoadResult(LoadBean loadBean) {
		mLoadInf.doLoadCallback(loadBean);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		mLoadInf = null;
		if (mLoadModel != null) {
			mLoadModel.onDestroy();
		}
		mLoadModel = null;
	}
}
