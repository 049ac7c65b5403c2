package com.ss.android.application.social.impl;

import com.ss.android.application.app.core.SpipeData;

/** The social (account) module: brings up the account state at start. */
public final class SocialModule {
    private static volatile boolean initialized;

    private SocialModule() {
    }

    public static void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        SpipeData.getInstance();
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
