package com.ss.android.uilib.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/** Window helpers of the app's pages. */
public final class ActivityUtils {
    private ActivityUtils() {
    }

    /** Paints the status bar in color. */
    public static void setStatusBarColor(Activity activity, int color) {
        if (activity != null) {
            activity.getWindow().setStatusBarColor(color);
        }
    }

    /** Draws the status bar's icons dark, for a light status bar (Android 6 and later). */
    public static void setStatusBarLightMode(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static void applyStatusBarStyle(Activity activity) {
        applyWindowStyle(activity);
    }

    public static void setupStatusBar(Activity activity) {
        applyWindowStyle(activity);
    }

    /** Paints the status bar as the app's light pages do (applyWindowStyle). */
    public static void initStatusBar(Activity activity) {
        applyWindowStyle(activity);
    }

    /** The style of the app's light pages: a white status bar with dark icons (Android 6 and later). */
    public static void applyWindowStyle(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        activity.getWindow().setStatusBarColor(android.graphics.Color.WHITE);
        setStatusBarLightMode(activity);
    }
}
