/*
 * Callback interface with two methods, each handing its implementer a BaseBean result.
 */
package com.alvovik.hb.http.model.inf;

import com.alvovik.hb.http.model.entity.BaseBean;

/**
 * 注销接口
 */
public interface LogoutInf {

    void doLogoutCallback(BaseBean basebean);
    void doSwitchCallback(BaseBean basebean);
}
