package com.ss.android.application.article.ad.manager;

import android.content.Context;

/**
 * The classic app's ad manager. Ads come from an outside ad service that is not in the build: this
 * stand-in only keeps whether it was initialised, and serves no ads.
 */
public class AdManager {
    private static AdManager instance;
    private volatile boolean initialized;

    private AdManager(Context context) {
    }

    public static synchronized AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager(context.getApplicationContext());
        }
        return instance;
    }

    public void init() {
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
