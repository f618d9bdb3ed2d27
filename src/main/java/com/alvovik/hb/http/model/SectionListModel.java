/*
 * Fetches a section list with an HTTP GET and sends the parsed SectionListBean to one of four
 * SectionListControl callbacks picked by the type argument. The same type is also appended to the
 * url before hashing, so each list gets its own cache key. A bean with ReturnCode 200 is cached
 * before dispatch; failures dispatch null through the same type switch.
 */
package com.alvovik.hb.http.model;

import android.content.Context;

import com.alvovik.hb.http.control.BaseControl;
import com.alvovik.hb.http.control.SectionListControl;
import com.alvovik.hb.http.model.entity.SectionListBean;
import com.alvovik.hb.http.model.util.GsonUtil;
import com.alvovik.hb.http.model.util.HttpServerUtils;
import com.alvovik.hb.util.LogUtils;
import com.alvovik.hb.util.MD5Util;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 获取板块列表 Model
 *
 *
 */
public class SectionListModel extends BaseModel {
	/**
	 * Section-list view of the base control, set to null in onDestroy.
	 */
	public SectionListControl mSectionListControl;
	
	public SectionListModel(BaseControl baseControl, Context context) {
		super(baseControl, context);
		// Throws ClassCastException unless the control is a SectionListControl.
		mSectionListControl = (SectionListControl) baseControl;
	}
	
	/**
	 * type is 1 for doCollSectionListResult, 2 for doAllSectionListResult, 3 for
	 * doRecommendSectionListResult and 4 for doExchangeSectionListResult; any other value reaches
	 * no callback.
	 */
	public void doSectionListRequest(final String url, final RequestParams params, final int type) {
		HttpServerUtils.getInstance().get(mContext, url, params,new AsyncHttpResponseHandler() {
			SectionListBean sectionListBean;

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				if (error != null) {
					LogUtils.e("onFailure -> " + error);
				} else {
					LogUtils.e("onFailure -> Throwable is null");
				}

				// The null result goes to the same callback that a success would use, chosen by
				// type.
				if (type == 1) {
					mSectionListControl.doCollSectionListResult(null);
				} else if (type == 2) {
					mSectionListControl.doAllSectionListResult(null);
				} else if (type == 3) {
					mSectionListControl.doRecommendSectionListResult(null);
				} else if (type == 4) {
					mSectionListControl.doExchangeSectionListResult(null);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String json = new String(responseBody);
				LogUtils.i("onSuccess -> " + json);
				sectionListBean = GsonUtil.getGsonInstance().parseJson(json, SectionListBean.class);
				if (sectionListBean != null && sectionListBean.ReturnCode == 200) {
					// Appending type keeps the lists apart in the cache: a url ending in "list"
					// with type 3 hashes "list3", while type 1 hashes "list1". A 200 result is
					// cached even when type is outside 1 to 4.
					mCacheModelUtil.putCacheObject(MD5Util.encodeByMD5(url + type), sectionListBean, true, true, -1);
				}

				// The callbacks are tried in order 1 to 4; a type outside that range is cached if
				// it returned 200 but is never delivered.
				if (type == 1) {
					mSectionListControl.doCollSectionListResult(sectionListBean);
				} else if (type == 2) {
					mSectionListControl.doAllSectionListResult(sectionListBean);
				} else if (type == 3) {
					mSectionListControl.doRecommendSectionListResult(sectionListBean);
				} else if (type == 4) {
					mSectionListControl.doExchangeSectionListResult(sectionListBean);
				}
			}
		});
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		mSectionListControl = null;
	}
	
}
