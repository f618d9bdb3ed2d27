/*
 * User profile bean, inheriting the return code and message from BaseBean, that ORMLite maps to
 * the User table with UserId as the primary key. Only UserId, Account, Head, Password and
 * loginName carry DatabaseField, so only those become columns. The coin, level, counters, check-in
 * and status fields live only in memory and come back empty when a row is read. The int flags use
 * the codes given in their field comments.
 */
package com.alvovik.hb.http.model.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * @ClassName LoginBean
 * @Description 用户 实体，返回参数多案
 *
 */
@DatabaseTable(tableName = "User")
public class LoginBean extends BaseBean {

	/**
	 * Serializable
	 */
	public static final long serialVersionUID = 5120482554411195951L;
	/** 我的id */
	@DatabaseField(id = true, columnName = "UserId")
	public String UserId;

	/** 我的账号 */
	@DatabaseField(columnName = "Account")
	public String Account;
	/** 我的金币 */
	public int Gold;
	/** 我的声望 */
	public String Prestige;
	/** 我的等级 */
	public String Level;
	/** 我的积分 */
	public String Score;
	/** 我的帖子数 */
	public String PostNum;
	/** 关注数 */
	public String AttentionNum;
	/** 粉丝数 */
	public String FansNum;
	/** 我的勋章 */
	public String Medal;
	/** 我的头像 */
	@DatabaseField(columnName = "Head")
	public String Head;
	/** 我的皮肤 */
	public String Skin;
	/** 昵称 */
	public String Nick;
	/** 性别（0女，1男） */
	public int Sex;
	/** 生日 */
	public String Brith;
	/** 个性签名 */
	public String PersonSign;
	/** 自我介绍 */
	public String SelfIntro;
	/** qq */
	public String QQ;
	/** 密码 */
	@DatabaseField(columnName = "Password")
	public String Password;
	/** 签到积分 */
	public int punch;
	/** 签到文字 */
	public String punchtext;
	/** 签到状态 0今日未签到，1重复 */
	public int isPunch;
	/** 大于0表示可以修改 */
	public int ChangeName;
	/** app登录状态用于login接口，0-正常保存，3-游客 */
	public int loginStatus;
	/** 登录账号 */
	@DatabaseField(columnName = "LoginName")
	public String loginName;

	/**
	 * Lists every field this class declares, Password included, but not the inherited return code
	 * and message.
	 */
	@Override
	public String toString() {
		return "LoginBean [UserId=" + UserId + ", Account=" + Account + ", Gold=" + Gold + ", Prestige=" + Prestige + ", Level=" + Level + ", Score=" + Score
				+ ", PostNum=" + PostNum + ", AttentionNum=" + AttentionNum + ", FansNum=" + FansNum + ", Medal=" + Medal + ", Head=" + Head + ", Skin=" + Skin
				+ ", Nick=" + Nick + ", Sex=" + Sex + ", Brith=" + Brith + ", PersonSign=" + PersonSign + ", SelfIntro=" + SelfIntro + ", QQ=" + QQ
				+ ", Password=" + Password + ", punch=" + punch + ", punchtext=" + punchtext + ", isPunch=" + isPunch + ", ChangeName=" + ChangeName
				+ ", loginStatus=" + loginStatus + ", loginName=" + loginName + "]";
	}

}
