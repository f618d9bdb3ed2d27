package com.alvovik.hb.util;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件大小计算
 * @ClassName FileSizeUtil
 */
public class FileSizeUtil {

	/**
	 * 获取文件或文件夹的大小, formatted with the fitting unit: "0KB", "12.5KB", "1.23MB", "2GB".
	 * A missing path counts as empty.
	 */
	public static String getAutoFileOrFilesSize(String path) {
		return formatFileSize(getFileSize(new File(path)));
	}

	private static long getFileSize(File file) {
		if (file.isDirectory()) {
			long size = 0;
			File[] childFiles = file.listFiles();
			if (childFiles != null) {
				for (File child : childFiles) {
					size += getFileSize(child);
				}
			}
			return size;
		}
		return file.length();
	}

	private static String formatFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.##");
		if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		} else {
			return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
		}
	}
}
