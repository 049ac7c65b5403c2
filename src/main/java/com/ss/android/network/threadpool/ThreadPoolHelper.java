package com.ss.android.network.threadpool;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the app's pool, or posts it to the main thread.
 */
public final class ThreadPoolHelper {
    private static Handler mainHandler;

    private ThreadPoolHelper() {
    }

    public static void execute(Runnable task) {
        ThreadPool.submit(task);
    }

    public static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
