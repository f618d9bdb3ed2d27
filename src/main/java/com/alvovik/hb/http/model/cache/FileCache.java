/*
 * Keeps CacheObject entries on disk, one file per key inside a single cache directory. The
 * constructor picks that directory once: an external path when storage is mounted, otherwise the
 * app's internal cache directory. It creates the directory if needed. Keys are used directly as
 * file names. Reading and writing go through FileCacheHelper.
 */
package com.alvovik.hb.http.model.cache;

import android.content.Context;
import android.os.Environment;

import com.alvovik.hb.config.CommonConfig;
import com.alvovik.hb.util.LogUtils;

import java.io.File;
import java.io.IOException;

/**
 * <p>
 * 文件缓存器，实现读取，存贮，清除缓存等功能
 * <p>
 */
public class FileCache {
    private File cacheDir;

    public FileCache(Context context) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            cacheDir = new File(CommonConfig.FILE_PATH_BASE + "/cache");
        else
            cacheDir = context.getCacheDir();
        if (!cacheDir.exists())
            cacheDir.mkdirs();
        LogUtils.i("cache dir: " + cacheDir.getAbsolutePath());
    }

    public CacheObject getFileCache(String url) {
        File f = new File(cacheDir, url);
        CacheObject object = null;
        // This tests the directory, not the entry file, so a missing entry still reaches
        // readCacheObject, which yields null.
        if (cacheDir.exists()) {
            LogUtils.i("the file you wanted exists " + cacheDir.getAbsolutePath());
            object = FileCacheHelper.readCacheObject(f);
        } else {

            LogUtils.w("the file you wanted does not exists: " + cacheDir.getAbsolutePath());

        }
        return object;

    }

    public boolean putFileCache(String url, CacheObject cacheObject) {
        boolean result = false;
        File f = new File(cacheDir, url);
        if (!f.exists()) {
            try {
                // The FileOutputStream opened in the helper also creates the file, so a failure
                // here is only printed.
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (FileCacheHelper.saveCacheObject(f, cacheObject)) {
            LogUtils.d("Save file to sdcard successfully!");
            result = true;
        } else {
            result = false;
            LogUtils.w("Save file to sdcard failed!");
        }
        return result;
    }

    public boolean clearFileCache(String url) {
        boolean result = false;
        File f = new File(cacheDir, url);

        if (cacheDir.exists()) {
            LogUtils.i("the file you wanted exists " + cacheDir.getAbsolutePath());
            // delete returns false when no file exists for the key.
            result = f.delete();
        } else {

            LogUtils.w("the file you wanted does not exists: " + cacheDir.getAbsolutePath());

        }
        return result;
    }

    public void clear() {
        File[] files = cacheDir.listFiles();
        // listFiles() returns null when the directory is gone
        if (files == null)
            return;
        // File.delete fails on non-empty subdirectories, so only files and empty directories are
        // removed.
        for (File f : files)
            f.delete();
    }

}
