/*
 * Fetches a verification response over HTTP and hands the parsed result to the verify control. The
 * request goes out through the shared HTTP helper, and the body is Base64/DES-decrypted before
 * Gson parses it into a BaseBean. A bean with ReturnCode 200 is also cached under the MD5 of the
 * URL. Every outcome ends in exactly one doVerifyResult call: null on failure, otherwise the
 * parsed bean.
 */
package com.alvovik.hb.http.model;

import android.content.Context;

import com.alvovik.hb.http.control.BaseControl;
import com.alvovik.hb.http.control.VerifyControl;
import com.alvovik.hb.http.model.entity.BaseBean;
import com.alvovik.hb.http.model.util.GsonUtil;
import com.alvovik.hb.http.model.util.HttpServerUtils;
import com.alvovik.hb.util.DesUtil;
import com.alvovik.hb.util.LogUtils;
import com.alvovik.hb.util.MD5Util;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class VerifyModel extends BaseModel {
    public VerifyControl mVerifyControl;

    public VerifyModel(final BaseControl baseControl, Context context) {
        super(baseControl, context);
        // The cast throws ClassCastException unless the control passed in is a VerifyControl.
        mVerifyControl = (VerifyControl) baseControl;
    }

    public void doVerifyRequest(final String url, RequestParams params) {
        HttpServerUtils.getInstance().get(mContext, url, params,
                new AsyncHttpResponseHandler() {
                    private BaseBean baseBean = null;

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        if (error != null)
                            LogUtils.e("onFailure -> " + error);
                        else
                            LogUtils.e("onFailure -> Throwable is null");
                        // Null is the only failure signal the control receives, so doVerifyResult
                        // must accept null.
                        mVerifyControl.doVerifyResult(null);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        String res = DesUtil.getDesUtilInstance().decryptBase64(new String(responseBody), "DES_KEY_PLACEHOLDER");
                        LogUtils.i("onSuccess -> " + res);
                        baseBean = GsonUtil.getGsonInstance().parseJson(res, BaseBean.class);
                        // Only code 200 is cached, and the key comes from the URL alone, so
                        // requests to one URL with different params overwrite each other's entry.
                        if(baseBean != null && baseBean.ReturnCode == 200)
                            mCacheModelUtil.putCacheObject(MD5Util.encodeByMD5(url), baseBean, true, true, -1L);
                        // Non-200 beans and a null parse result are still delivered, so the
                        // control does its own code check.
                        mVerifyControl.doVerifyResult(baseBean);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the reference lets the destroyed control be collected.
        mVerifyControl = null;
    }

}
