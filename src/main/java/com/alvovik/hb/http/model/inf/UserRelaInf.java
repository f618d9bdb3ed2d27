/*
 * Single-method callback interface that hands a BaseBean result to its implementer.
 */
package com.alvovik.hb.http.model.inf;

import com.alvovik.hb.http.model.entity.BaseBean;

/**
 * 关注用户接口
 */
public interface UserRelaInf {
    void doUserRelaCallback(BaseBean bean);
}
