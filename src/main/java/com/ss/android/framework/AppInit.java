package com.ss.android.framework;

import android.app.Application;
import android.content.Context;

/** The process's application and its context, set first thing when the application starts. */
public final class AppInit {
    public static Application sApplication;
    public static Context appContext;
    /** The same as appContext, under the name some callers use. */
    public static Context context;
    /** The application, under the name some callers use. */
    public static Application app;
    public static int versionCode;

    private AppInit() {
    }

    public static void init(Application application, int appVersionCode) {
        sApplication = application;
        appContext = application.getApplicationContext();
        context = appContext;
        app = application;
        versionCode = appVersionCode;
    }
}
