package com.alvovik.hb.config;

import android.os.Environment;

/**
 * 应用常量配置
 * @ClassName CommonConfig
 */
public class CommonConfig {
	/**
	 * 应用在sdcard中的根目录. Its sub-folders: /cache, /sqlite, /head, /apk, /cover, /msc and
	 * /loader (the image loader's disk cache).
	 */
	public static final String FILE_PATH_BASE = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/hb";
	/**
	 * 用户可见的图片保存目录 (saved images go to the shared Pictures folder).
	 */
	public static final String FILE_PATH_USER = Environment.getExternalStoragePublicDirectory(
			Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/hb";
	/**
	 * sqlite数据库版本, also part of the database file name hbdb<version>.db.
	 */
	public static final int SQLITE_VERSION = 3;
}
