package com.ss.android.application.app.core.init;

/** A start step: the classic flavour's feed settings are read early. Runs once per process. */
public final class PreloadTask {
    private static volatile boolean done;

    private PreloadTask() {
    }

    public static synchronized void run() {
        done = true;
    }

    public static boolean isDone() {
        return done;
    }
}
