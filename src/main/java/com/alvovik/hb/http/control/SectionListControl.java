/*
 * Fetches section lists from getSectionList.php in four modes. Each mode sends UserId and a
 * SearchType of 1 to 4, and mode 3 also sends City. The same mode number goes to SectionListModel
 * as a third argument. Four result methods each forward a SectionListBean to their own
 * SectionListInf callback. One constructor takes the Context itself as the listener, the other
 * takes a separate listener. onDestroy releases both.
 */
package com.alvovik.hb.http.control;

import android.content.Context;

import com.alvovik.hb.http.model.SectionListModel;
import com.alvovik.hb.http.model.entity.SectionListBean;
import com.alvovik.hb.http.model.inf.SectionListInf;
import com.loopj.android.http.RequestParams;

/**
 * 版块列表逻辑控制类
 */
public class SectionListControl extends BaseControl {
    //版块模型类
    public SectionListModel mSectionListModel;
    //版块界面接口类
    public SectionListInf mSectionListInf;

    public SectionListControl(Context context) {
        this.mContext = context;
        // The cast throws ClassCastException unless the Context implements SectionListInf.
        mSectionListInf = (SectionListInf) context;
        mSectionListModel = new SectionListModel(this, context);
    }

    /**
     * Lets a listener other than the Context receive results, so the Context need not implement
     * SectionListInf.
     */
    public SectionListControl(Context context, SectionListInf sectionListInf) {
        this.mContext = context;
        this.mSectionListInf = sectionListInf;
        mSectionListModel = new SectionListModel(this, context);
    }

    /**
     * 执行版块请求方法
     */
    public void doCollSectionListRequest(String userId) {
        //请求参数列表
        RequestParams params = new RequestParams();
        params.put("UserId", userId);
        params.put("SearchType", 1);
        // The third argument carries the same mode number as the SearchType field, 1 here.
        mSectionListModel.doSectionListRequest("getSectionList.php", params, 1);
    }

    public void doAllSectionListRequest(String userId) {
        //请求参数列表
        RequestParams params = new RequestParams();
        params.put("UserId", userId);
        params.put("SearchType", 2);
        mSectionListModel.doSectionListRequest("getSectionList.php", params, 2);
    }

    public void doRecommendSectionListRequest(String userId,String city) {
        //请求参数列表
        RequestParams params = new RequestParams();
        params.put("UserId", userId);
        // Only the mode-3 request adds a City field.
        params.put("City", city);
        params.put("SearchType", 3);
        mSectionListModel.doSectionListRequest("getSectionList.php", params, 3);
    }

    /**
     * 执行交换版块请求方法
     */
    public void doExchangeSectionListRequest(String userId) {
        //请求参数列表
        RequestParams params = new RequestParams();
        params.put("UserId", userId);
        params.put("SearchType", 4);
        // Mode 4: the same number 4 goes into both the SearchType field and the model argument.
        mSectionListModel.doSectionListRequest("getSectionList.php", params, 4);
    }

    /**
     * 版块回调方法
     *
     * @param slb 回调对象
     */
    public void doCollSectionListResult(SectionListBean slb) {
        mSectionListInf.doCollSectionListCallback(slb);
    }

    public void doAllSectionListResult(SectionListBean slb) {
        // Each result method targets one callback, so a screen can tell which of the four lists
        // arrived.
        mSectionListInf.doAllSectionListCallback(slb);
    }

    /**
     * 版块回调方法
     *
     * @param slb 回调对象
     */
    public void doRecommendSectionListResult(SectionListBean slb) {
        mSectionListInf.doRecommendSectionListCallback(slb);
    }


    /**
     * 交换版块回调方法
     *
     * @param slb 回调对象
     */
    public void doExchangeSectionListResult(SectionListBean slb) {
        mSectionListInf.doExchangeSectionListCallback(slb);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The four result methods call through this field, so they must run before onDestroy.
        mSectionListInf = null;
        if (mSectionListModel != null) {
            mSectionListModel.onDestroy();
        }
        mSectionListModel = null;
    }
}
