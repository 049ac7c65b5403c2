package com.ss.android.application.app.core.util.slardar.monitor;

/**
 * The app's performance monitor. Started first thing in the start; it keeps the time it started,
 * from which start-up durations are measured.
 */
public final class SlardarMonitor {
    private static volatile long startTime;

    private SlardarMonitor() {
    }

    public static void init() {
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
    }

    public static boolean isInitialized() {
        return startTime != 0;
    }

    public static long getStartTime() {
        return startTime;
    }
}
