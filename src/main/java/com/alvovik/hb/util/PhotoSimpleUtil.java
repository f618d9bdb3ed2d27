/*
 * Helps with picture files: it starts the camera to write a timestamp-named JPEG into a given
 * directory, starts the gallery picker, decodes an image scaled toward the screen size, saves a
 * bitmap as JPEG and downloads an image over HTTP. The camera and gallery methods only start the
 * activity. Their results reach the caller's onActivityResult under the given request code, and
 * the returned name or file says where the camera was asked to write. A shared instance comes from
 * getPhotoUtilInstance.
 */
package com.alvovik.hb.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.alvovik.hb.config.CommonSharedPrefer;
import com.alvovik.hb.http.model.util.HttpServerUtils;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.Header;

public class PhotoSimpleUtil {
	private static PhotoSimpleUtil mPhotoUtil;

	public static PhotoSimpleUtil getPhotoUtilInstance() {
		if (mPhotoUtil == null) {
			mPhotoUtil = new PhotoSimpleUtil();
		}
		return mPhotoUtil;
	}

	/**
	 * 拍摄图片并保存到指定文件夹中
	 * 
	 * @param activity
	 * @param dirFileName
	 *            为 sdcard 中的文件路径：dirFileName=/xxxxx
	 * @param requestCode
	 *            对应 startActivityForResult 第二个参数
	 * @return 成功返回文件名，否则为null
	 */
	public String takeImagePhoto(final Activity activity, String dirFileName,
			int requestCode) {
		String imageFileName = null;
		// When external storage is not mounted, no camera is started, a toast is shown and null is
		// returned.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			try {
				File dir = new File(dirFileName);
				// 保存的文件夹目录若不存在
				if (!dir.exists()) {
					dir.mkdirs();
				}
				Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The name uses getFileName's second-resolution timestamp, so two captures into
				// one directory in the same second get the same name.
				String localTempImageFileName = "TakePhoto_" + getFileName()
						+ ".jpg";
				File f = new File(dir, localTempImageFileName);
				Uri u = Uri.fromFile(f);
				mIntent.putExtra("orientation", 0);
				mIntent.putExtra(MediaStore.EXTRA_OUTPUT, u);
				activity.startActivityForResult(mIntent, requestCode);
				// Only the bare file name is returned, not the directory; the caller joins it with
				// dirFileName.
				imageFileName = localTempImageFileName;
			} catch (ActivityNotFoundException e) {
				Toast.makeText(activity, "没有找到储存目录", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(activity, "没有储存卡", Toast.LENGTH_SHORT).show();
		}
		return imageFileName;
	}

	/**
	 * 拍摄头像照片
	 * 
	 * @param activity
	 * @param dirFileName
	 *            为 sdcard 中的文件路径：dirFileName=/xxxxx
	 * @param requestCode
	 *            对应 startActivityForResult 第二个参数
	 * @return 成功返回文件，否则为null
	 */
	public File takeHeadPhoto(final Activity activity, String dirFileName,
			int requestCode) {
		File headFile = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			try {
				File dir = new File(dirFileName);
				// 保存的文件夹目录若不存在
				if (!dir.exists()) {
					dir.mkdirs();
				}
				Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// Unlike takeImagePhoto, the full File is returned so the caller can read it once
				// the camera result arrives.
				headFile = new File(dir, "Source_" + getFileName() + ".jpg");
				Uri u = Uri.fromFile(headFile);
				mIntent.putExtra("orientation", 0);
				mIntent.putExtra(MediaStore.EXTRA_OUTPUT, u);
				activity.startActivityForResult(mIntent, requestCode);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(activity, "没有找到储存目录", Toast.LENGTH_SHORT).show();
				// When no activity handles the capture intent, null tells the caller nothing was
				// started.
				headFile = null;
			}
		} else {
			Toast.makeText(activity, "没有储存卡", Toast.LENGTH_SHORT).show();
		}
		return headFile;
	}

	/**
	 * 从图库中选择图片
	 * 
	 * @param activity
	 * @param requestCode
	 */
	public void chooseFromPhotoAlbum(final Activity activity, int requestCode) {
		Intent picture = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

		// The picked image comes back as a content URI in the result intent, not as a file path.
		activity.startActivityForResult(picture, requestCode);
	}

	/**
	 * 获得小图
	 * 
	 * @param filePath
	 *            图片文件绝对路径
	 * @return
	 */
	public Bitmap getSmallBitmap(final Activity activity, String filePath) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass only fills outWidth and outHeight without allocating pixels, so the
		// sample size can be chosen before the real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		// Calculate inSampleSize
		DisplayMetrics dm = new DisplayMetrics();
		// The activity display's pixel size is the target, so the bitmap comes out near screen
		// size instead of full resolution.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;// 得到宽度
		int screenHeigh = dm.heightPixels;// 得到高度
		options.inSampleSize = calculateInSampleSize(options, screenWidth,
				screenHeigh);
		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;

		// BitmapFactory returns null here if the file cannot be decoded.
		return BitmapFactory.decodeFile(filePath, options);
	}

	/**
	 * 根据目标宽高计算图片的采样率
	 * 
	 * @param options
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;
		// Example: a 3000x4000 image on a 1080x1920 screen gives heightRatio round(2.08)=2 and
		// widthRatio round(2.78)=3, so 3 is used; an image within the target in both dimensions
		// keeps 1.
		if (height > reqHeight || width > reqWidth) {
			int heightRatio = Math.round((float) height / reqHeight);
			int widthRatio = Math.round((float) width / reqWidth);
			if (heightRatio > widthRatio) {
				inSampleSize = heightRatio;
			} else {
				inSampleSize = widthRatio;
			}
		}
		return inSampleSize;
	}

	/**
	 * 将 Bitmap 保存到文件夹中
	 * 
	 * @param bitmap
	 * @param folderPath
	 *            文件夹位置
	 * @param fileName
	 *            文件名字
	 * @return
	 */
	public File saveBitmap2Dir(Bitmap bitmap, String folderPath, String fileName) {
		File picFile = null;
		// Null is returned when any argument is null, when storage is not mounted, or when writing
		// fails.
		if (bitmap != null && folderPath != null && fileName != null) {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				File folderFile = new File(folderPath);
				// 保存的文件夹目录若不存在
				if (!folderFile.exists()) {
					folderFile.mkdirs();
				}
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				// The bitmap is compressed to JPEG at quality 80 in memory first, then written in
				// a single call.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
				byte[] buffer = stream.toByteArray();
				try {
					picFile = new File(folderFile, fileName);
					RandomAccessFile accessFile = new RandomAccessFile(
							picFile, "rw");
					try {
						// "rw" keeps an older, longer file's tail unless it is cut first.
						accessFile.setLength(0);
						accessFile.write(buffer);
					} finally {
						try {
							stream.close();
							accessFile.close();
						} catch (IOException e) {
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure while opening or writing gives null rather than a File that may
					// hold partial data.
					return null;
				}

			}
		}
		return picFile;
	}

	/**
	 * 获得文件名
	 * 
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public String getFileName() {
		// The pattern yields 15 characters, date and time down to the second, joined by an
		// underscore.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
		return format.format(new Date());
	}

	/**
	 * 从网络上进行下载
	 * 
	 * @param imgUrl
	 * @param filePath
	 * @param fileName
	 */
	public void downloadImage( String imgUrl, String filePath, String fileName) {
		// The download runs asynchronously and the handler writes the file, so this method returns
		// before it completes; success and failure are both silent.
		File f = new File( filePath, fileName);
		HttpServerUtils.getInstance().get( imgUrl,
				new FileAsyncHttpResponseHandler(f) {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							File file) {
						if (headers != null) {
							StringBuilder sb = new StringBuilder();
							for (Header h : headers) {
								sb.append(String.format(Locale.US,
										"%s : %s", h.getName(), h.getValue()));
								sb.append("\n");
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable error, File file) {
					}
				});
	}

	
	/**
	 * 从网络上进行下载
	 * 
	 * @param imgUrl
	 * @param filePath
	 * @param fileName
	 * 下载成功后保存 converCode
	 */
	public void downloadImage( String imgUrl, String filePath, String fileName, final Context context, final String converCode) {
		File f = new File( filePath, fileName);
		HttpServerUtils.getInstance().get( imgUrl,
				new FileAsyncHttpResponseHandler(f) {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							File file) {
						if (headers != null) {
							StringBuilder sb = new StringBuilder();
							for (Header h : headers) {
								sb.append(String.format(Locale.US,
										"%s : %s", h.getName(), h.getValue()));
								sb.append("\n");
							}
						}
						// The Cover preference is written only after a successful download, so it
						// changes only once the image file is in place.
						CommonSharedPrefer.putString(context, "Cover", converCode);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable error, File file) {
					}
				});
	}

}
