/*
 * Two-tier object cache that keeps entries in memory and in files, reached through one lazily
 * built shared instance. Writes wrap the value in a CacheObject stamped with the current time and
 * an expiry in milliseconds, then store it in whichever tiers the caller picks. Reads look in
 * memory, in files, or in memory then files, and on a hit compare the elapsed time with the
 * expiry; an expired entry is removed from the tiers that method covers and null is returned. A
 * negative expiry, as putMemoryCacheObject sets, never expires.
 */
package com.alvovik.hb.http.model.util;

import android.content.Context;

import com.alvovik.hb.http.model.cache.CacheObject;
import com.alvovik.hb.http.model.cache.FileCache;
import com.alvovik.hb.http.model.cache.MemoryCache;
import com.alvovik.hb.util.LogUtils;

/**
 * 缓存-工具类
 */
public class CacheModelUtil {

    //单例
    private static CacheModelUtil M_INSTANCE;
    //文件缓存
    private FileCache mFileCache;
    //内存缓存
    private MemoryCache mMemoryCache;

    /**
     * 返回单例
     */
    public static CacheModelUtil getInstance(Context mContext) {
        // The instance is built from the first caller's Context; the Context passed on any later
        // call is ignored.
        if (M_INSTANCE == null) {
            M_INSTANCE = new CacheModelUtil(mContext);
        }
        return M_INSTANCE;
    }

    /**
     * 构造新建
     */
    private CacheModelUtil(Context mContext) {
        this.mFileCache = new FileCache(mContext);
        this.mMemoryCache = new MemoryCache();
    }

    /**
     * 获取缓存对象 -> 优先从内存中获取,如果未获取到才从文件中获取
     */
    public Object getCacheObject(String key) {
        Object o = null;
        // A null, empty or whitespace-only key skips both tiers and yields null; the same key
        // check guards every public method here that takes a key.
        if (key != null && !"".equals(key.trim())) {
            //初始化缓存对象
            CacheObject cache_object = null;
            //从内存中获取
            cache_object = this.mMemoryCache.get(key);
            // The file tier is read only on a memory miss, and a file hit is not copied back into
            // memory.
            if (cache_object == null) {
                //如果内存中没有,就从文件中获取
                cache_object = this.mFileCache.getFileCache(key);
            }
            //对象不为空,才去处理值
            if (cache_object != null) {
                //如果缓存的时长超过过期时间,就要清空缓存
                if (cache_object.mExpiredTime >= 0) {
                    //过期时间不小于0 -> 才判断是否过期
                    long cur_difftime = System.currentTimeMillis() - cache_object.mCacheTime;
                    //当前时间-缓存的时间 = 差时间,然后判断差时间即可
                    if (cur_difftime > cache_object.mExpiredTime) {
                        //缓存已过期,清空缓存(清空文件、清空内存)
                        cache_object.mObject = null;
                        //清空文件缓存
                        boolean isclear = this.mFileCache.clearFileCache(key);
                        if (isclear) {
                            LogUtils.v("clear file cache -> " + key);
                        }
                        // An expired entry is removed from both tiers, whichever one it was read
                        // from.
                        boolean is_clearmem = this.mMemoryCache.clear(key);
                        if (is_clearmem) {
                            LogUtils.v("clear memory cache -> " + key);
                        }
                    }
                }
                // Example: stored at 1,000,000 ms with expiry 60,000, a read at 1,060,000 gives a
                // difference of 60,000, which is not greater than the expiry, so the value is
                // returned; at 1,060,001 it is cleared and null comes back because mObject was
                // just set to null.
                o = cache_object.mObject;
            }
        }
        return o;
    }
    /**
     * 获取内存中的缓存对象
     */
    public Object getMemoryCacheObject(String key) {
        Object o = null;
        if (key != null && !"".equals(key.trim())) {
            //初始化缓存对象
            CacheObject cache_object = null;
            //从内存中获取
            cache_object = this.mMemoryCache.get(key);
            //对象不为空,才去处理值
            if (cache_object != null) {
                //如果缓存的时长超过过期时间,就要清空缓存
                if (cache_object.mExpiredTime >= 0) {
                    //过期时间不小于0 -> 才判断是否过期
                    long cur_difftime = System.currentTimeMillis() - cache_object.mCacheTime;
                    //当前时间-缓存的时间 = 差时间,然后判断差时间即可
                    if (cur_difftime > cache_object.mExpiredTime) {
                        //缓存已过期,清空缓存(清空内存)
                        cache_object.mObject = null;
                        //清空内存缓存
                        boolean is_clearmem = this.mMemoryCache.clear(key);
                        if (is_clearmem) {
                            LogUtils.v("clear memory cache -> " + key);
                        }
                    }
                }
                // Expiry here clears only the memory tier; a file copy under the same key is left
                // in place.
                o = cache_object.mObject;
            }
        }
        return o;
    }
    /**
     * 获取文件中的缓存对象
     */
    public Object getFileCacheObject(String key) {
        Object o = null;
        if (key != null && !"".equals(key.trim())) {
            //初始化缓存对象
            CacheObject cache_object = null;
            //从文件中获取
            cache_object = this.mFileCache.getFileCache(key);
            //对象不为空,才去处理值
            if (cache_object != null) {
                //如果缓存的时长超过过期时间,就要清空缓存
                if (cache_object.mExpiredTime >= 0) {
                    //过期时间不小于0 -> 才判断是否过期
                    long cur_difftime = System.currentTimeMillis() - cache_object.mCacheTime;
                    //当前时间-缓存的时间 = 差时间,然后判断差时间即可
                    if (cur_difftime > cache_object.mExpiredTime) {
                        //缓存已过期,清空缓存(清空文件)
                        cache_object.mObject = null;
                        //清空文件缓存
                        boolean isclear = this.mFileCache.clearFileCache(key);
                        if (isclear) {
                            LogUtils.v("clear file cache -> " + key);
                        }
                    }
                }
                // Expiry here clears only the file tier; a memory copy under the same key is left
                // in place.
                o = cache_object.mObject;
            }
        }
        return o;
    }
    /**
     * 添加缓存对象
     * 这里,可以选择对象存放位置 memory(内存) and file(文件)
     */
    public boolean putCacheObject(String key, Object object, boolean ismemory, boolean isfile, long expiredtime) {
        boolean is_putcache = false;
        // A null object is rejected, and with both flags false nothing is stored and false is
        // returned.
        if (key != null && !"".equals(key.trim()) && object != null) {
            CacheObject value = new CacheObject();
            value.mObject = object;
            // The cache time is taken at put, so expiry counts from the latest write of the key;
            // expiredtime is in milliseconds because reads compare it with differences of
            // currentTimeMillis.
            value.mCacheTime = System.currentTimeMillis();
            value.mExpiredTime = expiredtime;
            //处理内存缓存
            if (ismemory) {
                is_putcache = this.mMemoryCache.put(key, value);
                if (is_putcache) {
                    LogUtils.v("obj put memory -> " + key);
                }
            }
            //处理文件缓存
            if (isfile) {
                // When both flags are set this result overwrites the memory result, so the return
                // value reports only the file write.
                is_putcache = this.mFileCache.putFileCache(key, value);
                if (is_putcache) {
                    LogUtils.v("obj put file -> " + key);
                }
            }
        }
        return is_putcache;
    }

    /**
     * 添加到内存中
     */
    public boolean putMemoryCacheObject(String key,Object object){
        boolean is_putcache = false;
        if (key != null && !"".equals(key.trim()) && object != null) {
            CacheObject value = new CacheObject();
            value.mObject = object;
            value.mCacheTime = System.currentTimeMillis();
            // -1 fails the mExpiredTime >= 0 test on read, so this entry never expires.
            value.mExpiredTime = -1;
            //处理内存缓存
            is_putcache = this.mMemoryCache.put(key, value);
            if (is_putcache) {
                LogUtils.v("obj put memory -> " + key);
            }
        }
        return is_putcache;
    }
    /**
     * 清空对象缓存 - 内存
     */
    public boolean clearMemoryCacheObject(String key) {
        boolean is_clear = false;
        if (key != null && !"".equals(key.trim())) {
            is_clear = this.mMemoryCache.clear(key);
            if (is_clear) {
                LogUtils.v("obj clear memory cache -> " + key);
            }
        }
        return is_clear;
    }
    /**
     * 清空对象缓存- 文件
     */
    public boolean clearFileCacheObject(String key) {
        boolean is_clear = false;
        if (key != null && !"".equals(key.trim())) {
            is_clear = this.mFileCache.clearFileCache(key);
            if (is_clear) {
                LogUtils.v("obj clear file cache -> " + key);
            }
        }
        return is_clear;
    }

    /**
     * 清空所有内存缓存
     */
    public void clearAllMemoryCacheObject(){
        // Only the memory tier is emptied; file entries stay readable through getCacheObject and
        // getFileCacheObject.
        if(mMemoryCache != null){
            mMemoryCache.clear();
        }
        LogUtils.e("将对象 内存中 清空 ");

    }

}
