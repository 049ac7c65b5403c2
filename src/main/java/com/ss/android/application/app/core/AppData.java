package com.ss.android.application.app.core;

import android.location.Location;

/**
 * App-wide state shared by the pages: the article list cache and the last known location.
 */
public class AppData {
    private static final AppData INSTANCE = new AppData();
    private static final ArticleCache ARTICLE_CACHE = new ArticleCache();

    private volatile Location location;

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
}
