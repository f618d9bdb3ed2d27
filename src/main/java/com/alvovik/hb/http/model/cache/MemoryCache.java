/*
 * Keeps entries in a process-wide map, created by the first getInstance call. Entries stay in
 * insertion order until cleared; nothing here evicts them or checks expiry.
 */
package com.alvovik.hb.http.model.cache;

import com.alvovik.hb.util.LogUtils;

import java.util.LinkedHashMap;

/**
 * <p>
 * 内存缓存器，实现读取，存贮，清除缓存等功能
 * <p>
 */
public class MemoryCache {

    private static MemoryCache MEMORY_INSTANCE = null;
    private LinkedHashMap<String, CacheObject> cache = new LinkedHashMap<>();

    public static MemoryCache getInstance() {
        if (MEMORY_INSTANCE == null)
            MEMORY_INSTANCE = new MemoryCache();
        return MEMORY_INSTANCE;
    }

    public CacheObject get(String id) {
        if (cache != null)
            LogUtils.v(cache.toString());
        else
            LogUtils.v("cache==null");
        // Every lookup logs the whole map, and a null id returns null without a lookup.
        return id != null ? cache.get(id) : null;
    }

    public boolean put(String id, CacheObject obj) {
        boolean result = false;
        // A null or empty id or a null object is refused with false; an existing id is
        // overwritten.
        if (id != null && !("".equals(id)) && obj != null) {
            cache.put(id, obj);
            result = true;

        }
        return result;
    }

    public boolean clear(String id) {
        boolean result = false;
        // True comes back for any non-null id, even one that was never stored.
        if (id != null) {
            cache.remove(id);
            result = true;

        }
        return result;
    }

    public void clear() {
        cache.clear();
    }

}
