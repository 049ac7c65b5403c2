package com.ss.android.framework.event;

import android.app.Activity;
import android.provider.Settings;

import com.ss.android.framework.AppInit;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the ad layer about the activities' lifecycle. Ad SDK pages (their classes are in an ad
 * package) are not the app's own and are ignored by the app's trackers.
 */
public final class AdEventBus {
    private static final List<String> events = new ArrayList<>();
    private static final List<Object> logItems = new ArrayList<>();

    private AdEventBus() {
    }

    public static boolean shouldIgnore(Activity activity) {
        return activity != null && activity.getClass().getName().contains(".ads.");
    }

    public static void onCreate(Activity activity) {
        record("create", activity);
    }

    public static void onResume(Activity activity) {
        record("resume", activity);
    }

    public static void onPause(Activity activity) {
        record("pause", activity);
    }

    /** The device's id as the ad layer reports it, or null before the application is set up. */
    public static String getDeviceId() {
        if (AppInit.appContext == null) {
            return null;
        }
        return Settings.Secure.getString(AppInit.appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The lifecycle calls seen so far, as "create Name", "resume Name", "pause Name". */
    public static synchronized List<String> getEvents() {
        return new ArrayList<>(events);
    }

    /** Hands an ad log item (an ad's show, click, dislike...) to the ad layer, which keeps it. */
    public static synchronized void post(Object logItem) {
        logItems.add(logItem);
    }

    /** The ad log items posted so far, oldest first. */
    public static synchronized List<Object> getLogItems() {
        return new ArrayList<>(logItems);
    }

    private static synchronized void record(String what, Activity activity) {
        events.add(what + " " + (activity == null ? "" : activity.getClass().getSimpleName()));
    }
}
