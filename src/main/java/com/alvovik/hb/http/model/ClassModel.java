/*
 * Fetches a class list with an HTTP GET and hands the parsed ClassListBean to the ClassControl
 * supplied at construction. The body is read as plain text, not decrypted, then logged and parsed
 * with the shared Gson helper, and it is cached under the MD5 of the url when ReturnCode is 200.
 * Both callbacks end in doClassResult, so the control is called once per request with either the
 * bean or null.
 */
package com.alvovik.hb.http.model;

import android.content.Context;

import com.alvovik.hb.http.control.BaseControl;
import com.alvovik.hb.http.control.ClassControl;
import com.alvovik.hb.http.model.entity.ClassListBean;
import com.alvovik.hb.http.model.util.GsonUtil;
import com.alvovik.hb.http.model.util.HttpServerUtils;
import com.alvovik.hb.util.LogUtils;
import com.alvovik.hb.util.MD5Util;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 相应的实现类
 * 
 * 
 */
public class ClassModel extends BaseModel {
    public ClassControl mClassControl;

    public ClassModel(BaseControl mBaseControl, Context mContext) {
        super(mBaseControl, mContext);
        // Casting here fails fast with ClassCastException if the control is not a ClassControl.
        this.mClassControl = (ClassControl) mBaseControl;
    }

    public void doClassRequest(final String url, RequestParams mRequestParams) {
        HttpServerUtils.getInstance().get(mContext, url, mRequestParams, new AsyncHttpResponseHandler() {
            // Kept in the anonymous handler, so each request has its own bean field.
            ClassListBean classListBean;

            @Override
            public void onFailure(int statusCode, Header[] headers,
                    byte[] responseBody, Throwable error) {
                if (error != null) {
                    LogUtils.e("onFailure -> " + error);
                } else {
                    LogUtils.e("onFailure -> Throwable is null");
                }
                mClassControl.doClassResult(null);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                    byte[] responseBody) {
                // new String(byte[]) decodes with the platform default charset.
                String result = new String(responseBody);
                LogUtils.i("onSuccess -> " + result);
                classListBean = GsonUtil.getGsonInstance().parseJson(result,
                        ClassListBean.class);
                if (classListBean != null
                        && classListBean.ReturnCode == 200) {
                    mCacheModelUtil.putCacheObject(
                            MD5Util.encodeByMD5(url),
                            classListBean, true, true,
                            -1L);
                }
                mClassControl.doClassResult(classListBean);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the control reference after the base class drops the context.
        mClassControl = null;
    }

}
