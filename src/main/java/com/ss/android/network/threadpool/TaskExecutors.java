/*
 * Runs start-up and background tasks on two shared executors, and gives a handler on one worker
 * thread for posted or delayed work; HandlerHolder hands out this same handler.
 */
package com.ss.android.network.threadpool;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** Executors for start-up and background work, and a handler on a worker thread. */
public final class TaskExecutors {
    public static final ExecutorService IO_EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Fixed at two threads, so at most two execute or submit tasks run at once and later ones wait
     * in the queue.
     */
    private static final ExecutorService DEFAULT_EXECUTOR = Executors.newFixedThreadPool(2);
    private static Handler workHandler;

    private TaskExecutors() {
    }

    public static void execute(Runnable task) {
        DEFAULT_EXECUTOR.execute(task);
    }

    public static Future<?> submit(Runnable task) {
        return DEFAULT_EXECUTOR.submit(task);
    }

    /**
     * Synchronized so that concurrent first calls start only one HandlerThread; later calls return
     * the same handler.
     */
    public static synchronized Handler getWorkHandler() {
        if (workHandler == null) {
            HandlerThread thread = new HandlerThread("work-handler");
            thread.start();
            workHandler = new Handler(thread.getLooper());
        }
        return workHandler;
    }
}
