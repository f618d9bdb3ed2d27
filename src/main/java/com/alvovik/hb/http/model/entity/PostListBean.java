/*
 * One page of posts plus a next-page flag, on top of the inherited return code and message.
 */
package com.alvovik.hb.http.model.entity;

import java.util.List;

public class PostListBean extends BaseBean {

	private static final long serialVersionUID = -4451131080825123975L;
	/** 0木有下一页，非0有下一页 */
	public int HasNext;
	/** 帖子列表 */
	public List<PostBean> item;

}
