/*
 * Single-method callback interface that delivers a PostListBean to its implementer.
 */
package com.alvovik.hb.http.model.inf;

import com.alvovik.hb.http.model.entity.PostListBean;

/**
 * 新闻列表接口
 */
public interface NewsListInf {
    void doNewsPostListCallback(PostListBean bean);
}
