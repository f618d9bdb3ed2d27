/*
 * One page of users, filled by Gson from the JSON key item, together with a next-page flag and the
 * inherited return code and message.
 */
package com.alvovik.hb.http.model.entity;

import com.google.gson.annotations.SerializedName;
import com.alvovik.hb.entity.UserBean;

import java.util.List;

/**
 * @ClassName UserListBean
 * @Description 关注 粉丝列表
 *
 */
public class UserListBean extends BaseBean {

	private static final long serialVersionUID = 3861994848762761694L;
	
	/** 0木有下一页，非0有下一页 */
	public int HasNext;
	/** 用户列表 */
	@SerializedName("item")
	public List<UserBean> userBeans;

}
