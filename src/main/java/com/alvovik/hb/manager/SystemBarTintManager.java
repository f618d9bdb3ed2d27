package com.alvovik.hb.manager;

import android.app.Activity;

/**
 * 沉浸式状态栏: the systembartint library's manager, under the name the activities use.
 */
public class SystemBarTintManager extends com.readystatesoftware.systembartint.SystemBarTintManager {

	public SystemBarTintManager(Activity activity) {
		super(activity);
	}
}
