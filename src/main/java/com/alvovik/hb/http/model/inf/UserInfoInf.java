/*
 * Single-method callback interface that delivers a UserInfoBean to its implementer.
 */
package com.alvovik.hb.http.model.inf;

import com.alvovik.hb.http.model.entity.UserInfoBean;

/**
 * 使用到的接口、用户信息
 */
public interface UserInfoInf {

    void doUserInfoCallback(UserInfoBean bean);
}
