/*
 * Stores and reads strings by key on disk through blankj's default CacheDiskUtils instance, behind
 * one shared singleton of its own.
 */
package com.melsanor.melsanor_live_sdk.utils.blankjUtils;

import com.blankj.utilcode.util.CacheDiskUtils;

/** A small string store on disk (the app's cache folder), through blankj's CacheDiskUtils. */
public final class CacheUtils {
    private static final CacheUtils INSTANCE = new CacheUtils();

    private CacheUtils() {
    }

    public static CacheUtils getInstance() {
        return INSTANCE;
    }

    /**
     * put, getString and remove all go to the same default CacheDiskUtils instance, so a value put
     * here is read back with the same key.
     */
    public void put(String key, String value) {
        CacheDiskUtils.getInstance().put(key, value);
    }

    public String getString(String key) {
        return CacheDiskUtils.getInstance().getString(key);
    }

    public boolean remove(String key) {
        return CacheDiskUtils.getInstance().remove(key);
    }
}
