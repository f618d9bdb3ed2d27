package com.alvovik.hb.util;

import android.content.Context;

import com.alvovik.hb.config.CommonConfig;
import com.alvovik.hb.view.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * sqlite文件操作
 * @ClassName DBFileUtil
 */
public class DBFileUtil {
	private static DBFileUtil mDBFileUtil;
	/**
	 * Must stay equal to the name DBOpenHelper builds, or the helper opens a different file from
	 * the one copied here.
	 */
	private String dbName = "hbdb"+CommonConfig.SQLITE_VERSION+".db"; // 保存的数据库文件名
	private String dbPath = CommonConfig.FILE_PATH_BASE+"/sqlite"; // 存放数据库文件的目录

	public static DBFileUtil getDBFileUtilInstance() {
		if (mDBFileUtil == null) {
			mDBFileUtil = new DBFileUtil();
		}
		return mDBFileUtil;
	}

	private DBFileUtil() {

	}

	/**
	 * 初始化应用
	 * @param context
	 */
	public void initDB( Context context ){
		// Copies only when the file for the current version is missing, so an existing database
		// and its rows are kept across launches.
		if (!this.checkDataBase()) {
			if (this.checkDataBase()) {
				LogUtils.d("Sqlite数据库文件创建成功");
			} 
			// Older versions' files have other names, so the directory is cleared before the copy.
			this.deleteDataBase();//删除所有版本的数据库
			try {
				// A failed copy is only printed and initDB returns normally.
				this.copyDataBase(context);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 删除数据库目录中的所有文件
	 */
	private void deleteDataBase() {
		deleteFileByRoot(dbPath);
	}

	/**
	 * check if the database already exist to avoid re-copying the file each time
	 * you open the application.
	 * 
	 * @return true if it exists, false if it doesn't
	 */
	private boolean checkDataBase() {
		File f = new File(dbPath, dbName);
		if (f != null && f.exists()) {
			return true;
		}
		return false;
	}

	/**
	 * 将 raw 资源中的 hbdb 数据库文件复制到 dbPath 目录中
	 * @throws IOException
	 */
	public void copyDataBase( Context context) throws IOException {
		File databaseFilename = new File(dbPath, dbName);
		File dir = new File(dbPath);
		if (!dir.exists()) {// 判断文件夹是否存在
			// mkdir creates only the last directory, so FILE_PATH_BASE must already exist.
			dir.mkdir();// 不存在则创建
		}
		// 获得向外输出的文件流
		FileOutputStream os = new FileOutputStream(databaseFilename);

		InputStream is = context.getResources().openRawResource(R.raw.hbdb);

		byte[] buffer = new byte[1024];
		int length;

		try {
			// read returns -1 at end of stream, which ends the loop.
			while ((length = is.read(buffer)) > 0) {
				os.write(buffer, 0, length);
			}
			os.flush();
		} finally {
			is.close();
			os.close();
		}
	}
	/**
	 * 删除该路径下的所有文件
	 */
	public static void deleteFileByRoot( String mDirPath ){
		File mRoot = new File(mDirPath);
		if (mRoot != null && mRoot.exists() && mRoot.isDirectory()) {
			File[] childFile = mRoot.listFiles();//只删除目录下的直接子文件
			for (File file : childFile) {
				file.delete();
			}
		}
	}
}
