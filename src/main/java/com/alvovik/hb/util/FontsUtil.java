/*
 * Loads the typeface from the asset fonts/fzlth.TTF once, on first request, and keeps it in a
 * shared instance; later calls ignore their context and get that same typeface.
 */
package com.alvovik.hb.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

/**
 * 自定义字体应用
 * 
 * @ClassName FontsUtil
 */
public class FontsUtil {

	private static FontsUtil mFontsUtil;
	public Typeface mTypeface;

	public static FontsUtil getFontsUtilInstance(Context context) {
		if (mFontsUtil == null) {
			mFontsUtil = new FontsUtil(context);
		}
		return mFontsUtil;
	}

	private FontsUtil(Context context) {
		// 得到AssetManager
		AssetManager mgr = context.getAssets();
		// 根据路径得到Typeface
		mTypeface = Typeface.createFromAsset(mgr, "fonts/fzlth.TTF");
	}
}
