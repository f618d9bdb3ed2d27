/*
 * Single-method callback interface that hands a BaseBean result to its implementer.
 */
package com.alvovik.hb.http.model.inf;

import com.alvovik.hb.http.model.entity.BaseBean;

/**
 * 举报接口
 */
public interface ReportInf {
    void doReportCallback(BaseBean bean);
}
