package com.ss.android.application.app.core.util;

import android.os.SystemClock;

/** Times the start: init() marks its beginning, and the time since is read from it. */
public final class StartupUtils {
    private static volatile long startUptime;

    private StartupUtils() {
    }

    public static void init() {
        startUptime = SystemClock.elapsedRealtime();
    }

    public static long getTimeSinceStart() {
        return startUptime == 0 ? 0 : SystemClock.elapsedRealtime() - startUptime;
    }
}
