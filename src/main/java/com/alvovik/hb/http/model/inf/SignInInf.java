/*
 * Single-method callback interface that delivers a SignInBean to its implementer.
 */
package com.alvovik.hb.http.model.inf;

import com.alvovik.hb.http.model.entity.SignInBean;

/**
 * 使用到地接口、签到信息
 */
public interface SignInInf {
    void doSignInCallback(SignInBean bean);
}
