package com.alvovik.hb.util;

import com.alvovik.hb.view.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 图片显示配置 shared by every displayImage call: cached in memory and on disk, with the default
 * head image while loading, for an empty address and on failure.
 * @ClassName ImageLoaderUtil
 */
public class ImageLoaderUtil {
	private static ImageLoaderUtil mImageLoaderUtil;
	public DisplayImageOptions options;

	public static ImageLoaderUtil getImageLoaderUtilInstance() {
		if (mImageLoaderUtil == null) {
			mImageLoaderUtil = new ImageLoaderUtil();
		}
		return mImageLoaderUtil;
	}

	private ImageLoaderUtil() {
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.head)
				.showImageForEmptyUri(R.drawable.head)
				.showImageOnFail(R.drawable.head)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}
}
