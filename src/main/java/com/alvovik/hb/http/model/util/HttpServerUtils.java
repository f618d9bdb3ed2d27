/*
 * Shared wrapper around one AsyncHttpClient with 120-second overall and connect timeouts. The
 * Context overloads join a relative path onto a fixed service base URL, log it, and send the
 * request tagged with that Context; the absolute-URL overloads send the given URL as is.
 * cancelRequests stops requests registered under a Context.
 */
package com.alvovik.hb.http.model.util;

import android.content.Context;

import com.alvovik.hb.util.LogUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * HttpServerUtils （Http 请求工具类）
 */
public class HttpServerUtils {

    private static HttpServerUtils mHttpServerUtils = null;
    private AsyncHttpClient mAsyncHttpClient = null;

    public static HttpServerUtils getInstance() {
        // A new instance, and with it a new client, is built on first use or whenever the stored
        // client is null.
        if (mHttpServerUtils == null || mHttpServerUtils.mAsyncHttpClient == null) {
            mHttpServerUtils = new HttpServerUtils();
        }
        return mHttpServerUtils;
    }

    private HttpServerUtils() {
        this.mAsyncHttpClient = new AsyncHttpClient();
        //设置超时时间
        this.mAsyncHttpClient.setTimeout(120000);
        this.mAsyncHttpClient.setConnectTimeout(120000);
    }

    /**
     * 获取url
     */
    private String getAbsoluteUrl(String relativeUrl) {
        // The path is appended with no separator: "user/login" becomes .../services/user/login,
        // and a leading slash would give a double slash.
        return "http://bbs.board.example:80/iframe/services/" + relativeUrl;
    }

    /**
     * Get请求
     */
    public void get(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        // The query string is built for the log only; the request passes the base URL and params
        // separately.
        LogUtils.i("get -> " + AsyncHttpClient.getUrlWithQueryString(false, getAbsoluteUrl(url), params));
        this.mAsyncHttpClient.get(context, getAbsoluteUrl(url), params, responseHandler);
    }

    /**
     * Get请求
     */
    public void get(String absoluteUrl, AsyncHttpResponseHandler responseHandler) {
        LogUtils.i("get -> " + absoluteUrl);
        this.mAsyncHttpClient.get(absoluteUrl, responseHandler);
    }

    /**
     * Get请求
     */
    public void get(String absoluteUrl, FileAsyncHttpResponseHandler responseHandler) {
        LogUtils.i("get -> " + absoluteUrl);
        this.mAsyncHttpClient.get(absoluteUrl, responseHandler);
    }

    /**
     * Post请求
     */
    public void post(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        // The log shows the parameters as a query string although the post sends them as its body.
        LogUtils.i("post -> " + AsyncHttpClient.getUrlWithQueryString(false, getAbsoluteUrl(url), params));
        this.mAsyncHttpClient.post(context, getAbsoluteUrl(url), params, responseHandler);
    }

    /**
     * 取消请求 -> 要在Context消失的时候,把请求取消掉
     */
    public void cancelRequests(final Context context, final boolean mayInterruptIfRunning){
        // A null Context throws here before anything is cancelled; requests from the absolute-URL
        // overloads carry no Context and are not matched.
        LogUtils.i("取消请求 -> "+ context.getPackageName());
        mAsyncHttpClient.cancelRequests(context,mayInterruptIfRunning);
    }
}
