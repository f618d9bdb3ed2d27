/*
 * Serializable entry pairing a cached value with its time limit and expiry, held by MemoryCache
 * and written whole by FileCacheHelper, so mObject must itself be serializable.
 */
package com.alvovik.hb.http.model.cache;

import java.io.Serializable;

/**
 * 缓存对象，存储了缓存的内容和缓存的有效时限以及相关描述信息
 */
public class CacheObject implements Serializable {
    private static final long serialVersionUID = 8441608995569160867L;

    /**
     * 缓存有效时限
     */
    public long mCacheTime;

    /**
     * 数据过期时间
     */
    public long mExpiredTime;

    /**
     * 缓存对象
     */
    public Object mObject;

}
