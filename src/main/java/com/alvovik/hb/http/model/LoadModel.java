/*
 * Posts a request and returns a LoadBean to the LoadControl set at construction. The response is
 * treated as plain JSON, logged and parsed. A bean with ReturnCode 200 is cached under the MD5 of
 * the url, and doLoadResult is called with the bean, or with null if the request fails.
 */
package com.alvovik.hb.http.model;

import android.content.Context;

import com.alvovik.hb.http.control.BaseControl;
import com.alvovik.hb.http.control.LoadControl;
import com.alvovik.hb.http.model.entity.LoadBean;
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
public class LoadModel extends BaseModel {
    public LoadControl mLoadControl;

    public LoadModel(BaseControl mBaseControl, Context mContext) {
        super(mBaseControl, mContext);
        this.mLoadControl = (LoadControl) mBaseControl;
    }

    /**
     * Uses POST, and the cache key still ignores mRequestParams, so requests to one url with
     * different params share one key.
     */
    public void doLoadRequest(final String url, RequestParams mRequestParams) {
        HttpServerUtils.getInstance().post(mContext, url, mRequestParams, new AsyncHttpResponseHandler() {
            LoadBean mLoadBean;

            @Override
            public void onFailure(int statusCode, Header[] headers,
                    byte[] responseBody, Throwable error) {
                if (error != null) {
                    LogUtils.e("onFailure -> " + error);
                } else {
                    LogUtils.e("onFailure -> Throwable is null");
                }
                mLoadControl.doLoadResult(null);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                    byte[] responseBody) {
                String result = new String(responseBody);
                LogUtils.i("onSuccess -> " + result);
                mLoadBean = GsonUtil.getGsonInstance().parseJson(result,
                        LoadBean.class);
                // A non-200 bean is passed on uncached, letting the control read its ReturnCode.
                if (mLoadBean != null && mLoadBean.ReturnCode == 200) {
                    mCacheModelUtil.putCacheObject(MD5Util.encodeByMD5(url),
                            mLoadBean, true, true, -1L);
                }
                mLoadControl.doLoadResult(mLoadBean);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the control after the base class has dropped the context.
        mLoadControl = null;
    }

}
