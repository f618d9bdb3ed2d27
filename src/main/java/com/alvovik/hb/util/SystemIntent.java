/*
 * Builds an intent that opens the system wireless settings: before Froyo it names the settings
 * component directly with a view action, from Froyo on it uses the public settings action.
 */
package com.alvovik.hb.util;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

/**
 * 系统 Intent 工具类
 * 
 * @ClassName SystemIntent
 */
public class SystemIntent {
	/**
	 * 跳转到系统网络设置
	 * @return
	 */
	public static Intent getNetSetting( ){
		Intent intent = null;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			Intent netSettingIntent = new Intent("/");
			ComponentName comp = new ComponentName(
					"com.android.settings", "com.android.settings.WirelessSettings");
			netSettingIntent.setComponent(comp);
			intent = netSettingIntent.setAction(Intent.ACTION_VIEW);
		} else {
			intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		}
		return intent;
	}
}
