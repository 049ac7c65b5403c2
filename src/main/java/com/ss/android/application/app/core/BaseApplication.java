/*
 * Keeps the running application in a static field, set in onCreate, that getInst, getInstance and
 * getApp all return; until onCreate runs they give null and getAppContext throws.
 */
package com.ss.android.application.app.core;

import android.content.Context;

import com.ss.android.framework.page.AbsApplication;

/** The application as the rest of the app reaches it. */
public abstract class BaseApplication extends AbsApplication {
    private static BaseApplication sInstance;

    @Override
    public void onCreate() {
        // Set before super.onCreate() so that code run by the parent's set-up already finds the
        // instance.
        sInstance = this;
        super.onCreate();
    }

    public static BaseApplication getInst() {
        return sInstance;
    }

    public static BaseApplication getInstance() {
        return sInstance;
    }

    public static BaseApplication getApp() {
        return sInstance;
    }

    public static Context getAppContext() {
        return sInstance.getApplicationContext();
    }
}
