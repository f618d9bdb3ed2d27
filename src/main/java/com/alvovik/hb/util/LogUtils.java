/*
 * Writes debug, error, info, verbose and warning messages to the Android log under the tag HB;
 * each method passes its text on only when BuildConfig.DEBUG is true, so release builds log
 * nothing.
 */
package com.alvovik.hb.util;

import android.util.Log;

import com.alvovik.hb.view.BuildConfig;

/**
 * 日志输出, only in debug builds, under one tag.
 * @ClassName LogUtils
 */
public class LogUtils {
	private static final String TAG = "HB";

	public static void d(String msg) {
		if (BuildConfig.DEBUG) {
			Log.d(TAG, msg);
		}
	}

	public static void e(String msg) {
		if (BuildConfig.DEBUG) {
			Log.e(TAG, msg);
		}
	}

	public static void i(String msg) {
		if (BuildConfig.DEBUG) {
			Log.i(TAG, msg);
		}
	}

	public static void v(String msg) {
		if (BuildConfig.DEBUG) {
			Log.v(TAG, msg);
		}
	}

	public static void w(String msg) {
		if (BuildConfig.DEBUG) {
			Log.w(TAG, msg);
		}
	}
}
