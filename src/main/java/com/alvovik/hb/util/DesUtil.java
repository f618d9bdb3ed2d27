package com.alvovik.hb.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加解密 of the "Info" request parameter and the answers: DES with the first 8 bytes of the
 * key string, ECB mode, PKCS5 padding, Base64 without line breaks. Any failure gives null.
 * @ClassName DesUtil
 */
public class DesUtil {
	private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";
	private static DesUtil mDesUtil;

	public static DesUtil getDesUtilInstance() {
		if (mDesUtil == null) {
			mDesUtil = new DesUtil();
		}
		return mDesUtil;
	}

	private DesUtil() {

	}

	/**
	 * 加密, then Base64 encode
	 * @return the Base64 text, or null on failure
	 */
	public String encryptBase64(String plain, String key) {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, getKey(key));
			byte[] data = cipher.doFinal(plain.getBytes("UTF-8"));
			return Base64.encodeToString(data, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Base64 decode, then 解密
	 * @return the plain text, or null on failure
	 */
	public String decryptBase64(String base64, String key) {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, getKey(key));
			byte[] data = cipher.doFinal(Base64.decode(base64, Base64.NO_WRAP));
			return new String(data, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * DESKeySpec takes the first 8 bytes of the key string.
	 */
	private SecretKey getKey(String key) throws Exception {
		DESKeySpec keySpec = new DESKeySpec(key.getBytes("UTF-8"));
		return SecretKeyFactory.getInstance("DES").generateSecret(keySpec);
	}
}
