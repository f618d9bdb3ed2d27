package com.alvovik.hb.config;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.alvovik.hb.http.model.entity.LoginBean;
import com.alvovik.hb.http.model.entity.PostBean;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

/**
 * 应用全局状态: the logged-in user (null for a guest) and the post being opened. Sets up the
 * image loader and push when the process starts.
 */
public class HBApplication extends Application {
	public LoginBean mLoginBean;
	public PostBean mPostBean;

	@Override
	public void onCreate() {
		super.onCreate();
		initImageLoader();
		JPushInterface.init(this);
	}

	/**
	 * 初始化图片加载, with its disk cache in FILE_PATH_BASE/loader (the folder the settings
	 * screen measures and clears).
	 */
	private void initImageLoader() {
		File cacheDir = new File(CommonConfig.FILE_PATH_BASE + "/loader");
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.diskCache(new UnlimitedDiskCache(cacheDir))
				.build();
		ImageLoader.getInstance().init(config);
	}
}
