package com.ss.android.application.app.core.init;

import android.os.SystemClock;

/** Times measured from the start of the app's process (this class's loading). */
public final class InitTimer {
    private static final long initWallTime = System.currentTimeMillis();
    private static final long initElapsed = SystemClock.elapsedRealtime();

    private InitTimer() {
    }

    /** Milliseconds from init until the given wall-clock time. */
    public static long elapsedSince(long wallTime) {
        return wallTime - initWallTime;
    }

    /** Milliseconds from init until now. */
    public static long elapsedNow() {
        return SystemClock.elapsedRealtime() - initElapsed;
    }
}
