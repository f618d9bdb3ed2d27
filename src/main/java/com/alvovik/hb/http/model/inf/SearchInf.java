/*
 * Single-method callback interface that delivers a PostListBean to its implementer.
 */
package com.alvovik.hb.http.model.inf;

import com.alvovik.hb.http.model.entity.PostListBean;

public interface SearchInf {
    void doSearchCallback(PostListBean bean);
}
