package com.alvovik.hb.util;

import java.security.MessageDigest;

/**
 * MD5摘要
 * @ClassName MD5Util
 */
public class MD5Util {

	/**
	 * The digest as 32 lower-case hex digits, so it can also serve as a file name.
	 */
	public static String encodeByMD5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
