/*
 * Picks a directory for cached files and creates it if it is missing. getAppCacheDir is the only
 * public entry point, and it always allows external storage. When external storage is mounted it
 * tries the public Movies folder for movie files, or Android/data/<package>/cache for other files.
 * If that fails it falls back to the app's internal cache, and then to a fixed path under
 * /data/data.
 */
package com.ss.android.application.social;

import android.content.Context;
import android.os.Environment;

import com.ss.android.article.master.R;
import com.ss.android.article.pagenewark.AppConfig;
import com.ss.android.utils.ExceptionReporter;

import java.io.File;

public final class CacheDirUtils {

    public static File getAppCacheDir(Context context, boolean isMovieDir) {
        // allowCacheInSD is always true from here, so external storage is tried whenever it
        // reports MEDIA_MOUNTED.
        File cacheDir = resolveCacheDir(context, true, isMovieDir);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    private static File resolveCacheDir(Context context, boolean allowCacheInSD, boolean isMovieDir) {
        String state = "";
        File rootCache = null;
        try {
            state = Environment.getExternalStorageState();
        } catch (NullPointerException e) {
        } catch (Exception e) {
            ExceptionReporter.report(e);
        }

        if (allowCacheInSD && Environment.MEDIA_MOUNTED.equals(state)) {
            if (isMovieDir) {
                rootCache = getMoviesCacheDir(context);
            } else {
                rootCache = getLegacyCacheDir(context);
            }
        }
        // Each fallback runs only when the step before it gave null. For example,
        // getLegacyCacheDir returns null when mkdirs fails, and then context.getCacheDir() is
        // used.
        if (rootCache == null) {
            rootCache = context.getCacheDir();
        }
        if (rootCache == null) {
            String cacheDirPath = "/data/data/" + context.getPackageName() + "/cache/";
            rootCache = new File(cacheDirPath);
        }
        if (!rootCache.exists()) {
            rootCache.mkdirs();
        }
        return rootCache;
    }

    /**
     * get cache dir
     * Movies/data/[package_name]/cache, or Movies/[app_name]
     */
    private static File getMoviesCacheDir(Context context) {
        File parent = null;
        // The flag chooses between Movies/data/<package>/cache and Movies/<app name>.
        if (!AppConfig.useAppNameMovieDir) {
            parent = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "data");
            parent = new File(parent, context.getPackageName());
            parent = new File(parent, "cache");
        } else {
            parent = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), context.getString(R.string.app_name));
        }
        // Returns null instead of a directory that could not be made, so resolveCacheDir moves on
        // to the internal cache.
        return (parent.exists() || parent.mkdirs()) ? parent : null;
    }

    /**
     * get external storage cache dir
     * /sdcard/Android/data/[package_name]/cache/
     */
    private static File getLegacyCacheDir(Context context) {
        File parent = new File(Environment.getExternalStorageDirectory(), "Android");
        parent = new File(parent, "data");
        parent = new File(parent, context.getPackageName());
        parent = new File(parent, "cache");
        return (parent.exists() || parent.mkdirs()) ? parent : null;
    }
}
