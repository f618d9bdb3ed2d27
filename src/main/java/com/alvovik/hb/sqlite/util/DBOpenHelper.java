/*
 * Provides one shared ORMLite helper over a SQLite file whose path is built from the base file
 * path and the schema version, so each version opens its own file name. The create and upgrade
 * callbacks are empty, so this helper neither creates nor migrates any table itself.
 */
package com.alvovik.hb.sqlite.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.alvovik.hb.config.CommonConfig;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

import java.io.File;

/**
 * @ClassName DBOpenHelper
 * @Description 数据库创建类、里面方法为回调方法
 */
public class DBOpenHelper extends OrmLiteSqliteOpenHelper{
	/**
	 * 单例模式创建DBOpenHelper
	 */
	private static DBOpenHelper mDBHelper;
	/**
	 * 为应用的sqlite数据库名
	 */
	private static String sqliteName;
	/**
	 * Reads the static sqliteName, which getInstance sets just before its first construction.
	 */
	public DBOpenHelper(Context context) {
		super(context, sqliteName, null, CommonConfig.SQLITE_VERSION);
	}
	/**
	 * 单例创建sqlite和Helper类
	 * @param context
	 * @return DBOpenHelper
	 */
	public static DBOpenHelper getInstance( Context context ){
		if ( mDBHelper == null) {
			// With version N the path becomes <base>/sqlite/hbdb<N>.db; it is set only while no
			// helper exists, so later calls keep the first file.
			sqliteName = CommonConfig.FILE_PATH_BASE+"/sqlite"+File.separator+"hbdb"+CommonConfig.SQLITE_VERSION+".db";
			mDBHelper = new DBOpenHelper( context );
		}
		return mDBHelper;
	}

	/**
	 * 回调方法重写不需要做任何操作
	 */
	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
	}

	/**
	 * 回调方法重写不需要做任何操作
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {

	}

	@Override
	public void close() {
		super.close();
	}
}
