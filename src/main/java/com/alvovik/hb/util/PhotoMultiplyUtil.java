package com.alvovik.hb.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.alvovik.hb.util.entity.MultiplyFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册图片读取 from the MediaStore: the images grouped by folder, and the most recent ones.
 * Paths are absolute file paths, newest first. The lists are empty, never null, when there are
 * no images.
 * @ClassName PhotoMultiplyUtil
 */
public class PhotoMultiplyUtil {
	/**
	 * 最近照片的数量
	 */
	private static final int RECENTLY_COUNT = 100;

	private static PhotoMultiplyUtil mPhotoMultiplyUtil;
	private Context mContext;

	public static PhotoMultiplyUtil getPhotoMultiplyUtilInstance(Context context) {
		if (mPhotoMultiplyUtil == null) {
			mPhotoMultiplyUtil = new PhotoMultiplyUtil(context);
		}
		return mPhotoMultiplyUtil;
	}

	private PhotoMultiplyUtil(Context context) {
		mContext = context.getApplicationContext();
	}

	/**
	 * 获取相册文件夹列表, one entry per folder holding images, each with its images.
	 */
	public List<MultiplyFolder> getFolderList() {
		Map<String, MultiplyFolder> folderMap = new LinkedHashMap<String, MultiplyFolder>();
		for (String path : queryImages()) {
			File parent = new File(path).getParentFile();
			MultiplyFolder folder = folderMap.get(parent.getAbsolutePath());
			if (folder == null) {
				folder = new MultiplyFolder(parent.getName(), new ArrayList<String>());
				folderMap.put(parent.getAbsolutePath(), folder);
			}
			folder.folderImg.add(path);
		}
		return new ArrayList<MultiplyFolder>(folderMap.values());
	}

	/**
	 * 获取最近照片
	 */
	public List<String> getRecentlyImg() {
		List<String> images = queryImages();
		if (images.size() > RECENTLY_COUNT) {
			return new ArrayList<String>(images.subList(0, RECENTLY_COUNT));
		}
		return images;
	}

	/**
	 * All image paths of the MediaStore, newest first.
	 */
	private List<String> queryImages() {
		List<String> images = new ArrayList<String>();
		ContentResolver resolver = mContext.getContentResolver();
		Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor == null) {
			return images;
		}
		while (cursor.moveToNext()) {
			String path = cursor.getString(0);
			if (path != null) {
				images.add(path);
			}
		}
		cursor.close();
		return images;
	}
}
