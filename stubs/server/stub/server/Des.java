/*
 * Stand-in for the forum's server (for tests and the start command): the "Info" codec of the ten
 * DES endpoints. DES/ECB/PKCS5Padding, key = the first 8 UTF-8 bytes of the key string the app
 * passes, text as standard Base64 without line breaks.
 */
package stub.server;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class Des {

	/** The key string the app passes at every call site. */
	static final String KEY = "DES_KEY_PLACEHOLDER";

	private Des() {
	}

	static String encrypt(String plain) {
		try {
			Cipher cipher = cipher(Cipher.ENCRYPT_MODE);
			return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Returns null when the text is no DES-Base64 of this key. */
	static String decrypt(String base64) {
		try {
			byte[] data = Base64.getDecoder().decode(base64);
			return new String(cipher(Cipher.DECRYPT_MODE).doFinal(data), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	private static Cipher cipher(int mode) throws Exception {
		byte[] key = Arrays.copyOf(KEY.getBytes(StandardCharsets.UTF_8), 8);
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key, "DES"));
		return cipher;
	}
}
