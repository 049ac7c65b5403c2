package com.ss.android.i18n.cache.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.ss.android.i18n.cache.base.CacheStore;

/**
 * Builds a CacheStore kept on the device under a name (a preferences file): values are stored as
 * strings with the time they were put, and read as null once older than the expiry.
 */
public class CacheBuilder {
    private Context context;
    private String name;
    private long expireMillis = Long.MAX_VALUE;

    public CacheBuilder init(Context context, String name) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.name = name;
        return this;
    }

    public CacheBuilder setExpireSeconds(int seconds) {
        this.expireMillis = seconds * 1000L;
        return this;
    }

    public CacheStore build() {
        final SharedPreferences prefs = context.getSharedPreferences("cache_" + name, Context.MODE_PRIVATE);
        final long expire = expireMillis;
        return new CacheStore() {
            @Override
            public Object get(String key) {
                long time = prefs.getLong(key + ".time", 0L);
                if (!prefs.contains(key) || System.currentTimeMillis() - time > expire) {
                    return null;
                }
                return prefs.getString(key, null);
            }

            @Override
            public void put(String key, Object value) {
                prefs.edit()
                        .putString(key, value == null ? null : value.toString())
                        .putLong(key + ".time", System.currentTimeMillis())
                        .apply();
            }
        };
    }
}
