/*
 * User profile response carrying the user's posts, a next-page flag and a follow flag, on top of
 * the inherited return code and message. Gson fills Account from the JSON key Nick and hasNext
 * from HasNext, so those field names differ from the wire names.
 */
package com.alvovik.hb.http.model.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * @ClassName UserInfoBean
 * @Description 用户信息，user/userInfo 用户信息接口
 *
 */
public class UserInfoBean extends BaseBean {

	private static final long serialVersionUID = -1712070929632278027L;
	/** 我的id */
	public String UserId;
	
	/** 昵称 */
	@SerializedName("Nick")
	public String Account;
	/** 我的金币 */
	public int Gold;
	/** 我的声望 */
	public String Prestige;
	/** 我的等级 */
	public String Level;
	/** 我的积分 */
	public String Score;
	/** 我的头像 */
	public String Head;
	/** 我的皮肤 */
	public String Skin;
	/** 发帖 列表 */
	public List<PostBean> postBeans;

	@SerializedName("HasNext")
	public int hasNext;
	/** 是否关注，0没关注，非0已关注 */
	public int IsAttention;

	/**
	 * String concatenation prints postBeans through each PostBean's own toString, or the word null
	 * when no list was set.
	 */
	@Override
	public String toString() {
		return "UserInfoBean [UserId=" + UserId + ", Account=" + Account + ", Gold=" + Gold + ", Prestige=" + Prestige + ", Level=" + Level + ", Score=" + Score
				+ ", Head=" + Head + ", Skin=" + Skin + ", postBeans=" + postBeans + "]";
	}

}
