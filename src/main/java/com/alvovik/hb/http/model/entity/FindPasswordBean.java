/*
 * Adds a UserId and VerifyCode pair to BaseBean's fields for password recovery.
 */
package com.alvovik.hb.http.model.entity;

/**
 *  找回密码
 */
public class FindPasswordBean extends BaseBean {

	private static final long	serialVersionUID	= 4031525552352156448L;

	public String UserId;
	
	public String VerifyCode;

}
