/*
 * Callback interface of six methods, each delivering a PostListBean, so one implementer tells list
 * results apart by which method is called.
 */
package com.alvovik.hb.http.model.inf;

import com.alvovik.hb.http.model.entity.PostListBean;

/**
 * 帖子列表接口
 */
public interface PostListInf {


    void doSectionPostListCallback(PostListBean bean);
    void doMyPostListCallback(PostListBean bean);
    void doActPostListCallback(PostListBean bean);
    void doPhotoPostListCallback(PostListBean bean);
    void doBannerPostListCallback(PostListBean bean);
    void doEssencePostListCallback(PostListBean bean);

}
