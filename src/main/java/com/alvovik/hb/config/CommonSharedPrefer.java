package com.alvovik.hb.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.UUID;

/**
 * SharedPreferences读写. All values live in one preferences file. Missing values read as false,
 * null, 0 or the given default.
 * @ClassName CommonSharedPrefer
 */
public class CommonSharedPrefer {
	private static final String PREFER_NAME = "hb_prefer";
	private static final String KEY_PUSH = "Push";
	private static final String KEY_DEVICE_ID = "DeviceID";

	private static SharedPreferences getPrefer(Context context) {
		return context.getSharedPreferences(PREFER_NAME, Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(Context context, String key) {
		return getPrefer(context).getBoolean(key, false);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		getPrefer(context).edit().putBoolean(key, value).commit();
	}

	public static String getString(Context context, String key) {
		return getPrefer(context).getString(key, null);
	}

	public static void putString(Context context, String key, String value) {
		getPrefer(context).edit().putString(key, value).commit();
	}

	public static int getInt(Context context, String key) {
		return getPrefer(context).getInt(key, 0);
	}

	public static long getLong(Context context, String key, long defValue) {
		return getPrefer(context).getLong(key, defValue);
	}

	public static void putLong(Context context, String key, long value) {
		getPrefer(context).edit().putLong(key, value).commit();
	}

	/**
	 * 消息推送开关, on until the user turns it off.
	 */
	public static boolean getPush(Context context) {
		return getPrefer(context).getBoolean(KEY_PUSH, true);
	}

	public static void setPush(Context context, boolean push) {
		putBoolean(context, KEY_PUSH, push);
	}

	/**
	 * 获取应用版本名 (versionName of the manifest); null if the package cannot be read.
	 */
	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 获取设备标识. ANDROID_ID when the system gives one, otherwise an id made once and kept in
	 * the preferences, so the value stays the same across launches.
	 */
	public static String getDeviceID(Context context) {
		String deviceId = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		if (deviceId == null || deviceId.length() == 0) {
			deviceId = getString(context, KEY_DEVICE_ID);
			if (deviceId == null) {
				deviceId = UUID.randomUUID().toString().replace("-", "");
				putString(context, KEY_DEVICE_ID, deviceId);
			}
		}
		return deviceId;
	}

	/**
	 * 获取本机IPv4地址: the first non-loopback IPv4 address of any network interface, or
	 * 127.0.0.1 when there is none.
	 */
	public static String getIpAddress() {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces != null && interfaces.hasMoreElements()) {
				Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "127.0.0.1";
	}

	/**
	 * 保存登录信息. loginType 1: account and password; 2: third-party type and openId.
	 */
	public static void saveLogin(Context context, int loginType, String account,
			String password, boolean autoLogin) {
		getPrefer(context).edit().putInt("LoginType", loginType).putString("Account", account)
				.putString("Password", password).putBoolean("AutoLogin", autoLogin).commit();
	}
}
