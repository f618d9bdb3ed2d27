/*
 * Builds and sends a registration request. doRegisterRequest puts the phone number, password and
 * verification code into a JSON object and DES-encrypts it to Base64 with the key fixed in the
 * method. It then passes that text to RegisterModel as the single Info field for register.php.
 * doRegisterResult forwards the model's LoginBean to the RegisterInf screen. onDestroy detaches
 * both the screen and the model.
 */
package com.alvovik.hb.http.control;

import android.content.Context;

import com.alvovik.hb.http.model.RegisterModel;
import com.alvovik.hb.http.model.entity.LoginBean;
import com.alvovik.hb.http.model.inf.RegisterInf;
import com.alvovik.hb.util.DesUtil;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册逻辑控制类
 */
public class RegisterControl extends BaseControl {
    //注册模型类
    public RegisterModel mRegisterModel;
    //注册界面接口类
    public RegisterInf mRegisterInf;

    public RegisterControl(Context context) {
        this.mContext = context;
        // The cast throws ClassCastException unless the Context implements RegisterInf, so only
        // such a screen can create this control.
        mRegisterInf = (RegisterInf) context;
        mRegisterModel = new RegisterModel(this, context);
    }

    /**
     * 执行注册请求方法
     *
     * @param phoneNum  手机号码
     * @param pwd       密码
     * @param verifyNum 验证码
     */
    public void doRegisterRequest(String phoneNum, String pwd, String verifyNum) {
        //DES加密key
        String des_key = "DES_KEY_PLACEHOLDER";
        //请求参数json对象
        JSONObject params = new JSONObject();
        // put only throws for a null name or a non-finite number, which the literal names and
        // String values here cannot produce; a null value removes that key from the JSON instead.
        try {
            //参数列表
            params.put("PhoneNum", phoneNum);
            params.put("Password", pwd);
            params.put("VerifyCode", verifyNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //请求参数列表
        RequestParams requestParams = new RequestParams();
        //DES加密
        String info = DesUtil.getDesUtilInstance().encryptBase64(params.toString(), des_key);
        // The server receives only this one encrypted field, never the plain phone number or
        // password.
        requestParams.put("Info", info);
        mRegisterModel.doRegisterRequest("register.php", requestParams);
    }

    /**
     * 注册回调方法
     *
     * @param loginBean 回调对象
     */
    public void doRegisterResult(LoginBean loginBean) {
        mRegisterInf.doRegisterCallback(loginBean);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // doRegisterResult calls through this field, so results must arrive before onDestroy.
        mRegisterInf = null;
        if (mRegisterModel != null) {
            mRegisterModel.onDestroy();
        }
        mRegisterModel = null;
    }
}
