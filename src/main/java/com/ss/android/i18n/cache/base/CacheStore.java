package com.ss.android.i18n.cache.base;

/** A small named key-value cache whose entries expire; get gives null for a missing or expired key. */
public interface CacheStore {
    Object get(String key);

    void put(String key, Object value);
}
