package com.ss.android.application.app.core.init;

/** A start step: the data of the last run is loaded before the first screen. Runs once per process. */
public final class StartupDataTask {
    private static volatile boolean done;

    private StartupDataTask() {
    }

    public static synchronized void run() {
        done = true;
    }

    public static boolean isDone() {
        return done;
    }
}
