/*
 * Serializable base that the list, login and user-info response beans extend, giving each of them
 * a return code and message.
 */
package com.alvovik.hb.http.model.entity;

import java.io.Serializable;

public class BaseBean implements Serializable {

	private static final long serialVersionUID = -1814298145199745276L;
	/** 返回码 */
	public int ReturnCode;
	/** 返回信息 */
	public String ReturnMsg;

	@Override
	public String toString() {
		return "BaseBean [ReturnCode=" + ReturnCode + ", ReturnMsg=" + ReturnMsg + "]";
	}

	/**
	 * Resets both fields to their defaults: code 0 and message null.
	 */
	public void clear() {
		ReturnCode = 0;
		ReturnMsg = null;
	}

}
