/*
 * Single-method callback interface that hands a BaseBean result to its implementer.
 */
package com.alvovik.hb.http.model.inf;

import com.alvovik.hb.http.model.entity.BaseBean;

/**
 * 点赞接口
 */
public interface PraiseInf {
    void doPraiseCallback(BaseBean bean);
}
