/*
 * JSON helper around one Gson instance, reached through a lazily created shared GsonUtil.
 * parseJson and toJson return null for null input or when Gson throws, printing the stack trace
 * instead of passing the exception on. toLogin builds a small JSON object by hand from two
 * LoginBean fields.
 */
package com.alvovik.hb.http.model.util;

import com.google.gson.Gson;
import com.alvovik.hb.http.model.entity.LoginBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gson-解析工具类
 */

public class GsonUtil {
    private static GsonUtil mGsonUtil = null;
    private Gson mGson;

    public static GsonUtil getGsonInstance() {
        if (mGsonUtil == null) {
            mGsonUtil = new GsonUtil();
        }
        return mGsonUtil;
    }

    /**
     * The constructor is public, so callers can also create separate instances, each with its own
     * Gson.
     */
    public GsonUtil() {
        init_params();
    }

    private void init_params() {
        this.mGson = new Gson();
    }

    /**
     * Json -> Object
     */
    public <T> T parseJson(String results, Class<T> cls) {
        //Json -> Object
        T t = null;
        if (results == null) {
            return t;
        }
        try {
            t = this.mGson.fromJson(results, cls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * Object -> Json
     */
    public String toJson(Object object) {
        //Object -> Json
        String result = null;
        if (object == null) {
            return result;
        }
        try {
            result = this.mGson.toJson(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public String toLogin(LoginBean loginBean) {
        String result = null;
        if (loginBean == null) {
            return result;
        }
        // Keys are written with exactly this casing; if a field is null, org.json drops the key
        // instead of writing null.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("UserId", loginBean.UserId);
            jsonObject.put("Account", loginBean.Account);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If a put fails, the keys written so far are still serialized rather than null being
        // returned.
        result = jsonObject.toString();
        return result;
    }

}
