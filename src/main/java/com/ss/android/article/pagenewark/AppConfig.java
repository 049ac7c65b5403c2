package com.ss.android.article.pagenewark;

/** This build's flavour: the classic news app (not Buzz), app id 1342. */
public final class AppConfig {
    public static final int appId = 1342;
    /** The app's package (the manifest's). */
    public static final String PACKAGE_NAME = "com.ss.android.article.master";
    /** The version users see; sent with shared apks. */
    public static final String VERSION_NAME = "1.0";
    public static final boolean isBuzz = false;
    public static final boolean isBuzzFlavor = isBuzz;
    public static final boolean buzzEnabled = isBuzz;
    public static final boolean appNameEnabled = true;
    public static final boolean variantEnabled = false;
    public static final boolean liteMode = false;
    public static final boolean LITE_MODE = liteMode;
    /** The notification list's follow-requests entry and its newer icon set are the Buzz flavour's. */
    public static final boolean followRequestEnabled = isBuzz;
    public static final boolean useNewNotificationIcons = isBuzz;
    /** A release build: debug-only overrides are off. */
    public static final boolean isDebug = false;
    /** Cached movies go under Movies/data/[package]/cache, not Movies/[app name]. */
    public static final boolean useAppNameMovieDir = false;
    /** UGC tools come as a dynamic feature in the Buzz flavour only. */
    public static final boolean UGC_DYNAMIC_ENABLED = isBuzz;
    /** The app version from which the UGC tools come as a dynamic feature; 0: this flavour has none. */
    public static final int dynamicVersion = 0;

    /** Sign-in goes through the account API directly, not the passport SDK. */
    public static final boolean passportEnabled = false;

    /** The activity other screens go back to; the main page module registers it at start. */
    public static Class<? extends android.app.Activity> homeActivity;

    /** The package a page left alone in its task starts (the app's own launcher entry). */
    public static final String LAUNCH_TARGET = PACKAGE_NAME;

    /** The configuration the browser gets at start. */
    public static final com.ss.android.buzz.selectlanguage.AppConfig config =
            new com.ss.android.buzz.selectlanguage.AppConfig();

    private AppConfig() {
    }
}
