/*
 * Adds a single VerifyCode string to BaseBean's fields.
 */
package com.alvovik.hb.http.model.entity;

/**
 *  验证码
 */
public class VerifyBean extends BaseBean {

	private static final long	serialVersionUID	= -3547700110458494049L;

	public String VerifyCode;

}
