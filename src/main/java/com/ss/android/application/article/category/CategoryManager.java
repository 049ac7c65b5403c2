package com.ss.android.application.article.category;

import android.content.Context;

/**
 * The user's categories of the main page, as the app keeps them: whether the list has to be asked
 * for again (after the user's subscriptions changed).
 */
public class CategoryManager {
    private static CategoryManager instance;

    private volatile boolean needRefresh;

    private CategoryManager() {
    }

    public static synchronized CategoryManager getInstance(Context context) {
        if (instance == null) {
            instance = new CategoryManager();
        }
        return instance;
    }

    /** Asks the user for the location permission; callback hears the answer. */
    public void requestLocationPermission(android.app.Activity activity, com.ss.android.framework.permission.PermissionCallback callback) {
        com.ss.android.framework.permission.PermissionCallbackHolder.getInstance().request(activity,
                new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, callback, null);
    }

    /** Whether the categories have to be asked for again. */
    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }
}
