/*
 * Changes a user's profile through changeInfo.php. doModifyInfoRequest sends the user id, change
 * type and new value. doModifyHeadRequest sends the user id and type plus an image file. Both
 * encrypt their JSON into the Info field and report through doModifyResult to the ModifyInf
 * listener, which must be the constructor's Context.
 */
package com.alvovik.hb.http.control;

import android.content.Context;

import com.alvovik.hb.http.model.ModifyModel;
import com.alvovik.hb.http.model.entity.BaseBean;
import com.alvovik.hb.http.model.inf.ModifyInf;
import com.alvovik.hb.util.DesUtil;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyControl extends BaseControl {

	public ModifyModel mModifyModel;
	public ModifyInf mModifyInf;

	public ModifyControl(Context context) {
		this.mContext = context;
		this.mModifyInf = (ModifyInf) context;
		this.mModifyModel = new ModifyModel(this, context);
	}

	/**
	 * @function http modify info request
	 * 
	 * @param userId
	 * @param modifyType
	 * @param modifyInfo
	 */
	public void doModifyInfoRequest(String userId, int modifyType,
			String modifyInfo) {

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("UserId", userId);
			jsonObject.put("type", modifyType);
			jsonObject.put("info", modifyInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		RequestParams params = new RequestParams();
		params.put("Info", DesUtil
				.getDesUtilInstance()
				.encryptBase64(jsonObject.toString(),
						"DES_KEY_PLACEHOLDER"));

		mModifyModel.doModifyRequest("changeInfo.php", params);
	}

	/**
	 * @function http modify head request
	 * 
	 * @param userId
	 * @param modifyType
	 * @param headFile
	 */
	public void doModifyHeadRequest(String userId, int modifyType, File headFile) {

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("UserId", userId);
			jsonObject.put("type", modifyType);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		RequestParams params = new RequestParams();
		params.put("Info", DesUtil
				.getDesUtilInstance()
				.encryptBase64(jsonObject.toString(),
						"DES_KEY_PLACEHOLDER"));

		try {
			// The file goes under lowercase info, a separate key from the encrypted Info, so the
			// form carries both.
			params.put("info", headFile);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			doModifyResult(null);
			return;
		}

		mModifyModel.doModifyRequest("changeInfo.php", params);
	}

	/**
	 * @function Modify Info request result
	 * @param baseBean
	 */
	public void doModifyResult(BaseBean baseBean) {
		mModifyInf.doModifyCallback(baseBean);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		mModifyInf = null;
		if (mModifyModel != null) {
			mModifyModel.onDestroy();
		}
		mModifyModel = null;
	}
}
