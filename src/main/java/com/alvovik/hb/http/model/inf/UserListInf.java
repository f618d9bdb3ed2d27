/*
 * Single-method callback interface that delivers a UserListBean to its implementer.
 */
package com.alvovik.hb.http.model.inf;

import com.alvovik.hb.http.model.entity.UserListBean;

public interface UserListInf {
    void doUserListCallback(UserListBean bean);
}
