/*
 * Sets a relation between two users. doUserRelaRequest puts the user ID, the target user ID and an
 * integer set type into JSON. It DES-encrypts that JSON to Base64 with the key fixed in the method
 * and sends it as Info to setUserRela.php through UserRelaModel. doUserRelaResult forwards the
 * BaseBean to the UserRelaInf screen. The Context must implement UserRelaInf, and onDestroy
 * releases both.
 */
package com.alvovik.hb.http.control;

import android.content.Context;

import com.alvovik.hb.http.model.UserRelaModel;
import com.alvovik.hb.http.model.entity.BaseBean;
import com.alvovik.hb.http.model.inf.UserRelaInf;
import com.alvovik.hb.util.DesUtil;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置用户关系控制类
 */
public class UserRelaControl extends BaseControl {
    //设置用户关系模型类
    public UserRelaModel mUserRelaModel;
    //设置用户关系界面接口类
    public UserRelaInf mUserRelaInf;

    public UserRelaControl(Context context) {
        mContext = context;
        // The cast throws ClassCastException unless the Context implements UserRelaInf.
        mUserRelaInf = (UserRelaInf) context;
        mUserRelaModel = new UserRelaModel(this, context);
    }

    /**
     * 执行设置用户关系请求方法
     *
     * @param targetUserId
     *            目标用户ID
     * @param setType
     *            设置类型
     */
    public void doUserRelaRequest(String userId, String targetUserId, int setType) {
        //DES加密key
        String des_key = "DES_KEY_PLACEHOLDER";
        //请求参数json对象
        JSONObject params = new JSONObject();
        // put throws only for a null name or a non-finite number, which cannot occur with these
        // literal names and an int setType.
        try {
            //参数列表
            params.put("UserId", userId);
            params.put("TargetUserId", targetUserId);
            // setType is stored as a JSON number, not a string.
            params.put("SetType", setType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //请求参数列表
        RequestParams requestParams = new RequestParams();
        //DES加密
        String info = DesUtil.getDesUtilInstance().encryptBase64(params.toString(), des_key);
        // Only this encrypted field is sent; the IDs never travel in plain form.
        requestParams.put("Info", info);
        mUserRelaModel.doUserRelaRequest("setUserRela.php", requestParams);
    }

    /**
     * 设置用户关系回调方法
     *
     * @param baseBean 回调对象
     */
    public void doUserRelaResult(BaseBean baseBean) {
        mUserRelaInf.doUserRelaCallback(baseBean);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // doUserRelaResult calls through this field, so results must arrive before onDestroy.
        mUserRelaInf = null;
        if (mUserRelaModel != null) {
            mUserRelaModel.onDestroy();
        }
        mUserRelaModel = null;
    }
}
