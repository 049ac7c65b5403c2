package com.ss.android.network.threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * Executors by kind of work: network I/O, image decoding (one thread per core but one, at least
 * two) and other background work.
 */
public class ThreadPoolManager {
    public static final ExecutorService networkExecutor = TaskExecutors.IO_EXECUTOR;
    public static final ExecutorService decodeExecutor = Executors.newFixedThreadPool(
            Math.max(2, Runtime.getRuntime().availableProcessors() - 1), r -> {
                Thread thread = new Thread(r, "image-decode");
                thread.setDaemon(true);
                return thread;
            });
    public static final ExecutorService backgroundExecutor = ThreadPool.getExecutor();

    /** RxJava work on the network executor. */
    public static Scheduler getScheduler() {
        return Schedulers.from(networkExecutor);
    }
}
