/*
 * Carries a user's id, avatar, account name and an EachFocus count parsed by Gson, where the JSON
 * keys uid, face and username map onto differently named fields.
 */
package com.alvovik.hb.entity;

import com.google.gson.annotations.SerializedName;

public class UserBean {

	@SerializedName("uid")
	public String UserId;
	@SerializedName("face")
	public String Head;
	@SerializedName("username")
	public String Account;
	/**
	 * Has no annotation, so Gson reads it from a key named exactly EachFocus; if that key is
	 * absent it stays 0.
	 */
	public int EachFocus;

	public UserBean(String UserId, String Head, String Account, int EachFocus) {
		this.UserId = UserId;
		this.Head = Head;
		this.Account = Account;
		this.EachFocus = EachFocus;
	}

	public UserBean() {
	}

	@Override
	public String toString() {
		return "UserBean [UserId=" + UserId + ", Head=" + Head + ", Account="
				+ Account + ", EachFocus=" + EachFocus + "]";
	}
}
