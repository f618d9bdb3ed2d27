/*
 * Callback interface with two separate methods, each handing its implementer a BaseBean result.
 */
package com.alvovik.hb.http.model.inf;

import com.alvovik.hb.http.model.entity.BaseBean;

/**
 * 找回密码接口
 */
public interface FindPasswordInf {


    void doFindCallback(BaseBean bean);

    void doPasswordCallback(BaseBean bean);

}
