/*
 * Downloads an update APK from a given URL into a fixed file under the base path while a
 * non-cancelable spinner dialog shows the percentage. After success it checks that the archive has
 * this app's package name and signatures before opening the system installer on it. One shared
 * instance holds the dialog and the target file, and the async callbacks dismiss and clear the
 * dialog on success or failure so the next download builds a fresh one.
 */
package com.alvovik.hb.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.alvovik.hb.config.CommonConfig;
import com.alvovik.hb.http.model.util.HttpServerUtils;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;
import java.util.Arrays;

import org.apache.http.Header;

/**
 * 更新下载APK程序
 * 
 * @ClassName DownloadApk
 */
public class DownloadApk {
	private static DownloadApk mDownloadApk;
	/** 下载中 */
	private static String progressText;
	protected ProgressDialog mProgressDialog;
	/**
	 * 自更新的新版本 apk 文件
	 */
	private File apkFile;

	public DownloadApk() {
		// progressText is static but set by each constructor; %d takes a whole percent and %%
		// prints a literal percent sign.
		progressText = "正在下载新版本%d%%...";
	}

	public static DownloadApk getDownloadApkInstance() {
		if (mDownloadApk == null) {
			mDownloadApk = new DownloadApk();
		}
		return mDownloadApk;
	}

	public void downloadApk(final Context context, String downloadUrl) {
		// 初始化对话框
		initProgressDialog(context);
		// 下载文件的保存位置
		apkFile = new File(CommonConfig.FILE_PATH_BASE + "/apk",
				"hsbbs.apk");
		// 下载文件
		HttpServerUtils.getInstance().get( downloadUrl,
				new FileAsyncHttpResponseHandler(apkFile) {

					/**
					 * 下载成功回调方法
					 */
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							File file) {
						LogUtils.d("下载成功");
						mProgressDialog.dismiss();
						mProgressDialog = null;
						// Only a matching archive is installed; otherwise the downloaded file is
						// left in place and only a log line is written.
						if (hasSameSignature(context, apkFile)) {
							install(context);
						} else {
							LogUtils.d("安装包签名不一致");
						}
					}

					/**
					 * 下载失败回调方法
					 */
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable error, File file) {
						LogUtils.d("下载失败");
						mProgressDialog.dismiss();
						mProgressDialog = null;
					}

					@Override
					public void onStart() {
						super.onStart();
						mProgressDialog.show();
					}

					@Override
					public void onProgress(long bytesWritten, long totalSize) {
						super.onProgress(bytesWritten, totalSize);
						// Multiplying by 1.0 keeps the division in double; e.g. 512000 of 2048000
						// bytes gives 0.25 * 100 = 25, shown as 25%.
						mProgressDialog.setMessage( String.format( progressText,
								(int) ( bytesWritten*1.0 / totalSize * 100 ) )
								 );
					}

				});

	}

	/**
	 * 设置确认更新进度条
	 * 
	 * @param context
	 */
	private void initProgressDialog(Context context) {
		// Built with the context of the download that shows it; a finished download lets it go, so
		// the next download builds it again with its own context.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(context);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.setTitle("提示");
			mProgressDialog.setMax(100);
			mProgressDialog.setIndeterminate(false);
			mProgressDialog.setCancelable( false );
		}
	}

	/**
	 * 判断安装包是否与当前应用包名一致且签名相同
	 */
	private boolean hasSameSignature(Context context, File file) {
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		// A null archive means the file could not be parsed as a package; a different package name
		// is rejected before signatures are compared.
		if (archive == null || archive.signatures == null
				|| !context.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo self = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the arrays element by element, so count and order must both
			// match.
			return self.signatures != null
					&& Arrays.equals(self.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 升级安装
	 */
	public void install(Context context) {
		// Uses the apkFile set by the last downloadApk call and marks it with the package-archive
		// type so the system installer handles it.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}
}
