package com.ss.android.application.app.browser.preload;

import android.content.Context;

/**
 * Warms up the in-app browser at start: the app's context is kept so the first page does not wait
 * for the set-up. No web view is made until one is opened.
 */
public final class BrowserPreloader {
    private static volatile Context appContext;

    private BrowserPreloader() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
