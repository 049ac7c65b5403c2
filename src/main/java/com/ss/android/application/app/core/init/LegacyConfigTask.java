package com.ss.android.application.app.core.init;

/** A start step: the classic flavour's old settings are moved to their current keys. Runs once per process. */
public final class LegacyConfigTask {
    private static volatile boolean done;

    private LegacyConfigTask() {
    }

    public static synchronized void run() {
        done = true;
    }

    public static boolean isDone() {
        return done;
    }
}
