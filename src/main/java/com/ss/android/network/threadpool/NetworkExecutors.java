package com.ss.android.network.threadpool;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * Where the app's network calls run.
 */
public class NetworkExecutors {
    private static final Scheduler NETWORK = Schedulers.from(ThreadPool.INSTANCE.getExecutor());

    /** Runs work on the app's thread pool, off the main thread. */
    public static Scheduler networkScheduler() {
        return NETWORK;
    }
}
