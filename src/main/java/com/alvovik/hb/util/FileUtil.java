package com.alvovik.hb.util;

import java.io.File;

/**
 * 文件操作
 * @ClassName FileUtil
 */
public class FileUtil {

	/**
	 * 删除目录中的所有内容, sub-folders included. The folder itself is kept, since callers write
	 * into it again afterwards.
	 */
	public static void deleteAll(String path) {
		File dir = new File(path);
		File[] childFiles = dir.listFiles();
		if (childFiles == null) {
			return;
		}
		for (File file : childFiles) {
			if (file.isDirectory()) {
				deleteAll(file.getAbsolutePath());
			}
			file.delete();
		}
	}
}
