package com.alvovik.hb.util;

/**
 * 手机号码判断
 * @ClassName PhoneUtil
 */
public class PhoneUtil {

	/**
	 * A mobile number: 11 digits starting with 1.
	 */
	public static boolean isMobile(String number) {
		return number != null && number.matches("1\\d{10}");
	}
}
