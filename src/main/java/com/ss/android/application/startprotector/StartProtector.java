package com.ss.android.application.startprotector;

import android.app.Application;
import android.content.SharedPreferences;

/**
 * Counts starts that crashed before the start finished. install() takes the process's uncaught
 * exceptions: one while the start is running adds a crashed start, and the previous handler still
 * runs. markStartFinished() ends the start and clears the count.
 */
public class StartProtector {
    private static final StartProtector INSTANCE = new StartProtector();
    private static final String PREFS = "start_protector";
    private static final String KEY_CRASHES = "start_crash_count";
    private volatile SharedPreferences prefs;
    private volatile boolean starting;
    private boolean installed;

    public static StartProtector getInstance() {
        return INSTANCE;
    }

    public synchronized void install(Application application) {
        prefs = application.getSharedPreferences(PREFS, 0);
        starting = true;
        if (installed) {
            return;
        }
        installed = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            if (starting && prefs != null) {
                prefs.edit().putInt(KEY_CRASHES, getStartCrashCount() + 1).commit();
            }
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
    }

    public void markStartFinished() {
        starting = false;
        if (prefs != null) {
            prefs.edit().putInt(KEY_CRASHES, 0).apply();
        }
    }

    /** Starts in a row that crashed before they finished. */
    public int getStartCrashCount() {
        return prefs == null ? 0 : prefs.getInt(KEY_CRASHES, 0);
    }
}
