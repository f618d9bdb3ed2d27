/*
 * Requests a verification code for a phone number. doVerifyRequest builds JSON from a device
 * identifier and the phone number. It DES-encrypts that JSON to Base64 with the key fixed in the
 * method and sends it as Info to verify.php through VerifyModel. doVerifyResult passes the
 * BaseBean to the VerifyInf screen. The Context must implement VerifyInf, and onDestroy releases
 * both.
 */
package com.alvovik.hb.http.control;

import android.content.Context;

import com.alvovik.hb.config.CommonSharedPrefer;
import com.alvovik.hb.http.model.VerifyModel;
import com.alvovik.hb.http.model.entity.BaseBean;
import com.alvovik.hb.http.model.inf.VerifyInf;
import com.alvovik.hb.util.DesUtil;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证码逻辑控制类
 */
public class VerifyControl extends BaseControl {
    //验证码模型类
    public VerifyModel mVerifyModel;
    //验证码界面接口类
    public VerifyInf mVerifyInf;

    public VerifyControl(Context context) {
        this.mContext = context;
        // The cast throws ClassCastException unless the Context implements VerifyInf.
        mVerifyInf = (VerifyInf) context;
        mVerifyModel = new VerifyModel(this, context);
    }

    /**
     * 执行验证码请求方法
     *
     * @param phoneNum 手机号码
     */
    public void doVerifyRequest(String phoneNum) {
        //DES加密key
        String des_key = "DES_KEY_PLACEHOLDER";
        //请求参数json对象
        JSONObject params = new JSONObject();
        try {
            //参数列表
            params.put("Imei", "p" + CommonSharedPrefer.getDeviceID(mContext));
            // A null phone number removes PhoneNum from the JSON rather than sending a null value.
            params.put("PhoneNum", phoneNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //请求参数列表
        RequestParams requestParams = new RequestParams();
        //DES加密
        String info = DesUtil.getDesUtilInstance().encryptBase64(params.toString(), des_key);
        // Both values reach the server only inside this encrypted field.
        requestParams.put("Info", info);
        mVerifyModel.doVerifyRequest("verify.php", requestParams);
    }

    /**
     * 验证码回调方法
     *
     * @param baseBean 回调对象
     */
    public void doVerifyResult(BaseBean baseBean) {
        mVerifyInf.doVerifyCallback(baseBean);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // doVerifyResult calls through this field, so it must run before onDestroy.
        mVerifyInf = null;
        if (mVerifyModel != null) {
            mVerifyModel.onDestroy();
        }
        mVerifyModel = null;
    }
}
