/*
 * Single-method callback interface that delivers a PostListBean to its implementer.
 */
package com.alvovik.hb.http.model.inf;

import com.alvovik.hb.http.model.entity.PostListBean;

/**
 * 爆料帖子列表接口
 */
public interface DiscloseListInf {
    void doDisclosePostListCallback(PostListBean bean);
}
