package com.ss.android.application.app.core;

import android.location.Location;

/**
 * App-wide state shared by the pages: the article list cache and the last known location.
 */
public class AppData {
    private static final AppData INSTANCE = new AppData();
    private static final ArticleCache ARTICLE_CACHE = new ArticleCache();

    private volatile Location location;

    /**
     * How long the search tip shows, in milliseconds.
     */
    public volatile Long searchTipDuration = 3000L;

    public static AppData getInstance() {
        return INSTANCE;
    }

    public static ArticleCache getArticleCache() {
        return ARTICLE_CACHE;
    }

    /**
     * The last location the app was told about, or null.
     */
    public Location getLocation() {
        return location;
    }

    private volatile boolean lastLoginSuccess;

    /**
     * SpipeData tells every account result here, before its listeners; the last one's success is
     * kept.
     */
    public void notifyLogin(boolean success, int msgCode,
            com.ss.android.application.social.account.business.model.LoginResult result) {
        lastLoginSuccess = success;
    }

    private volatile java.lang.ref.WeakReference<android.app.Activity> currentActivity;

    /**
     * The activity in front, or null. Nothing in the build tracks it yet, so this is null for now.
     */
    public android.app.Activity getCurrentActivity() {
        java.lang.ref.WeakReference<android.app.Activity> ref = currentActivity;
        return ref == null ? null : ref.get();
    }
}
