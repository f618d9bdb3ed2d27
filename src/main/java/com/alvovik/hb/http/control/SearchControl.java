/*
 * Runs a paged post search. doSearchRequest sends the search text and page number with a fixed
 * page size to SearchContent.php through SearchModel. doSearchResult passes the returned
 * PostListBean to the SearchInf screen. The Context must implement SearchInf, and onDestroy
 * releases both ends.
 */
package com.alvovik.hb.http.control;

import android.content.Context;

import com.alvovik.hb.http.model.SearchModel;
import com.alvovik.hb.http.model.entity.PostListBean;
import com.alvovik.hb.http.model.inf.SearchInf;
import com.loopj.android.http.RequestParams;

/**
 * 搜索模块逻辑控制类
 */
public class SearchControl extends BaseControl {
    //搜索模型类
    public SearchModel mSearchModel;
    //搜索界面接口类
    public SearchInf mSearchInf;

    public SearchControl(Context context) {
        this.mContext = context;
        mSearchInf = (SearchInf) context;
        mSearchModel = new SearchModel(this, context);
    }

    /**
     * 执行搜索请求方法
     */
    public void doSearchRequest(String searchContent, int currPage) {
        //请求参数列表
        RequestParams params = new RequestParams();
        params.put("SearchContent", searchContent);
        params.put("CurrPage",currPage);
        // Page size is fixed at 20, so only SearchContent and CurrPage vary from call to call.
        params.put("PageSize", 20);
        mSearchModel.doSearchRequest("SearchContent.php", params);
    }

    /**
     * 搜索回调方法
     *
     * @param plb 回调对象
     */
    public void doSearchResult(PostListBean plb) {
        mSearchInf.doSearchCallback(plb);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // doSearchResult calls through this field, so results must arrive before onDestroy.
        mSearchInf = null;
        if (mSearchModel != null) {
            mSearchModel.onDestroy();
        }
        mSearchModel = null;
    }
}
