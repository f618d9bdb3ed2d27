/*
 * Single-method callback interface that hands a ClassListBean to its implementer.
 */
package com.alvovik.hb.http.model.inf;

import com.alvovik.hb.http.model.entity.ClassListBean;

/**
 * 类别接口
 */
public interface ClassInf {

    void doClassCallback(ClassListBean classListBean);
}
