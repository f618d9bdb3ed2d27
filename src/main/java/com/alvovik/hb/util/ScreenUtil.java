package com.alvovik.hb.util;

import android.content.Context;

/**
 * 屏幕尺寸
 * @ClassName ScreenUtil
 */
public class ScreenUtil {

	/**
	 * 屏幕宽度, in pixels
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
