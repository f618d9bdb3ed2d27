/*
 * Fetches post lists by HTTP GET and sends each parsed PostListBean to one of eight
 * PostListControl callbacks chosen by the type argument. The body is plain JSON, logged and parsed
 * with the shared Gson helper. A ReturnCode of 200 caches the bean under the MD5 of url plus type,
 * so the same url fetched for different types gets separate entries. Failure and success use the
 * same type-to-callback mapping, with null as the bean on failure.
 */
package com.alvovik.hb.http.model;

import android.content.Context;

import com.alvovik.hb.http.control.BaseControl;
import com.alvovik.hb.http.control.PostListControl;
import com.alvovik.hb.http.model.entity.PostListBean;
import com.alvovik.hb.http.model.util.GsonUtil;
import com.alvovik.hb.http.model.util.HttpServerUtils;
import com.alvovik.hb.util.LogUtils;
import com.alvovik.hb.util.MD5Util;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 帖子列表实现类
 * 
 * 
 */
public class PostListModel extends BaseModel {
    public PostListControl mPostListControl;

    public PostListModel(BaseControl mBaseControl, Context mContext) {
        super(mBaseControl, mContext);
        this.mPostListControl = (PostListControl) mBaseControl;
    }

    /**
     * Accepted types are 0, 2, 5, 6, 7, 8, 9 and 10; any other value, such as 1, 3 or 4, is still
     * requested and cached but never reaches the control.
     */
    public void doPostListRequest(final String url,
            RequestParams mRequestParams, final int type) {
        HttpServerUtils.getInstance().get(mContext, url, mRequestParams, new AsyncHttpResponseHandler() {
            // Declared in the handler, so each request's parsed list stays apart from others in
            // flight.
            PostListBean postListBean;

            @Override
            public void onFailure(int statusCode, Header[] headers,
                    byte[] responseBody, Throwable error) {
                if (error != null) {
                    LogUtils.e("onFailure -> " + error);
                } else {
                    LogUtils.e("onFailure -> Throwable is null");
                }
                if (type == 0) {
                    mPostListControl.doSectionPostListResult(null);
                } else if (type == 2) {
                    mPostListControl.doMyPostListResult(null);
                } else if (type == 5) {
                    mPostListControl.doBannerPostListResult(null);
                } else if (type == 6) {
                    mPostListControl.doEssencePostListResult(null);
                } else if (type == 7) {
                    mPostListControl.doActPostListResult(null);
                } else if (type == 8) {
                    mPostListControl.doPhotoPostListResult(null);
                } else if (type == 9) {
                    mPostListControl.doNewsPostListResult(null);
                } else if (type == 10) {
                    mPostListControl.doDisclosePostListResult(null);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                    byte[] responseBody) {
                String result = new String(responseBody);
                LogUtils.i("onSuccess -> " + result);
                postListBean = GsonUtil.getGsonInstance().parseJson(result,
                        PostListBean.class);
                if (postListBean != null && postListBean.ReturnCode == 200) {
                    // Appending type to the url before hashing keeps the lists apart: url "a" with
                    // type 5 is keyed by the MD5 of "a5", so type 5 and type 6 results from one
                    // url keep separate entries.
                    mCacheModelUtil.putCacheObject(
                            MD5Util.encodeByMD5(url + type), postListBean, true,
                            true, -1L);
                }
                // 0 goes to doSectionPostListResult, 2 to doMyPostListResult, 5 to
                // doBannerPostListResult, 6 to doEssencePostListResult, 7 to doActPostListResult,
                // 8 to doPhotoPostListResult, 9 to doNewsPostListResult and 10 to
                // doDisclosePostListResult; keep this chain in step with the one in onFailure.
                if (type == 0) {
                    mPostListControl.doSectionPostListResult(postListBean);
                } else if (type == 2) {
                    mPostListControl.doMyPostListResult(postListBean);
                } else if (type == 5) {
                    mPostListControl.doBannerPostListResult(postListBean);
                } else if (type == 6) {
                    mPostListControl.doEssencePostListResult(postListBean);
                } else if (type == 7) {
                    mPostListControl.doActPostListResult(postListBean);
                } else if (type == 8) {
                    mPostListControl.doPhotoPostListResult(postListBean);
                } else if (type == 9) {
                    mPostListControl.doNewsPostListResult(postListBean);
                } else if (type == 10) {
                    mPostListControl.doDisclosePostListResult(postListBean);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPostListControl = null;
    }
}
