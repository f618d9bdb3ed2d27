package com.alvovik.hb.view;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alvovik.hb.config.CommonConfig;
import com.alvovik.hb.manager.IntentUtil;
import com.alvovik.hb.util.ImageLoaderUtil;
import com.alvovik.hb.util.PhotoSimpleUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 发帖、回复、引用回复的图片
 * Shared by SendActivity, RevertActivity and QuoteActivity: photos come from MultiplyActivity or
 * the camera, show as a row of thumbnails in ll_photo, and go to SendControl as file paths.
 * The activity hands its onActivityResult to {@link #onActivityResult}.
 */
class SendPhotoHelper {
	/** 最多图片数 */
	private static final int IMAGE_LIMIT = 9;
	private static final int REQUEST_ALBUM = 101;
	private static final int REQUEST_CAMERA = 102;

	private Activity activity;
	private LinearLayout ll_photo;

	/** 已选图片的文件路径 */
	ArrayList<String> imagePaths = new ArrayList<String>();

	/** 拍照文件夹，及正在拍的照片文件名 */
	private String cameraDir = CommonConfig.FILE_PATH_BASE + "/head";
	private String cameraFileName;

	SendPhotoHelper(Activity activity, LinearLayout ll_photo) {
		this.activity = activity;
		this.ll_photo = ll_photo;
	}

	/**
	 * 相册多选: MultiplyActivity may pick as many as are still free, so its result always fits.
	 */
	void goAlbumPage() {
		int left = IMAGE_LIMIT - imagePaths.size();
		if (left > 0) {
			IntentUtil.getIntentUtilInstance().goMultiplyAlbumPage(activity, REQUEST_ALBUM, left);
		} else {
			Toast.makeText(activity, "最多添加" + IMAGE_LIMIT + "张图片", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 拍照: the camera writes the file cameraDir/cameraFileName.
	 */
	void goCameraPage() {
		if (imagePaths.size() < IMAGE_LIMIT) {
			cameraFileName = PhotoSimpleUtil.getPhotoUtilInstance().takeImagePhoto(activity, cameraDir, REQUEST_CAMERA);
		} else {
			Toast.makeText(activity, "最多添加" + IMAGE_LIMIT + "张图片", Toast.LENGTH_SHORT).show();
		}
	}

	void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		if (requestCode == REQUEST_ALBUM) {
			List<String> multiply = data.getExtras().getStringArrayList("multiply");
			for (String path : multiply) {
				if (!imagePaths.contains(path)) {
					imagePaths.add(path);
				}
			}
			showPhotos();
		} else if (requestCode == REQUEST_CAMERA) {
			imagePaths.add(new File(cameraDir, cameraFileName).getAbsolutePath());
			showPhotos();
		}
	}

	/**
	 * 显示缩略图
	 */
	private void showPhotos() {
		ll_photo.removeAllViews();
		int size = (int) (60 * activity.getResources().getDisplayMetrics().density);
		int margin = (int) (5 * activity.getResources().getDisplayMetrics().density);
		for (String path : imagePaths) {
			ImageView iv_photo = new ImageView(activity);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.rightMargin = margin;
			iv_photo.setLayoutParams(params);
			iv_photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage("file://" + path, iv_photo,
					ImageLoaderUtil.getImageLoaderUtilInstance().options);
			ll_photo.addView(iv_photo);
		}
	}
}
