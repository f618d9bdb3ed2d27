/*
 * Single-method callback interface that hands a BaseBean result to its implementer.
 */
package com.alvovik.hb.http.model.inf;

import com.alvovik.hb.http.model.entity.BaseBean;

public interface VerifyInf {
    void doVerifyCallback(BaseBean bean);
}
