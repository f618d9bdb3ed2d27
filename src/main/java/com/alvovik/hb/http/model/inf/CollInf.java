/*
 * Single-method callback interface that hands a BaseBean result to its implementer.
 */
package com.alvovik.hb.http.model.inf;

import com.alvovik.hb.http.model.entity.BaseBean;

/**
 * 收藏接口
 */
public interface CollInf {
    void doCollCallback(BaseBean bean);
}
