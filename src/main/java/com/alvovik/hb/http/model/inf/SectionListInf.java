/*
 * Callback interface of four methods, each delivering a SectionListBean, so an implementer tells
 * results apart by the method invoked.
 */
package com.alvovik.hb.http.model.inf;

import com.alvovik.hb.http.model.entity.SectionListBean;

/**
 * 获取版块列表接口
 */
public interface SectionListInf {


    void doCollSectionListCallback(SectionListBean bean);
    void doAllSectionListCallback(SectionListBean bean);
    void doExchangeSectionListCallback(SectionListBean bean);
    void doRecommendSectionListCallback(SectionListBean bean);
}
