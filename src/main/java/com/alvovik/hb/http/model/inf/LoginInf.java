/*
 * Single-method callback interface that delivers a LoginBean to its implementer.
 */
package com.alvovik.hb.http.model.inf;

import com.alvovik.hb.http.model.entity.LoginBean;

/**
 * 登陆接口
 */
public interface LoginInf {

    void doLoginCallback(LoginBean loginBean);

}
