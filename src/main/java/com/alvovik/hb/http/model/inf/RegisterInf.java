/*
 * Single-method callback interface that delivers a LoginBean to its implementer.
 */
package com.alvovik.hb.http.model.inf;

import com.alvovik.hb.http.model.entity.LoginBean;

/**
 * 注册接口
 */
public interface RegisterInf {


    void doRegisterCallback(LoginBean loginBean);

}
