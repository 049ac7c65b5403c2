package com.ss.android.network.threadpool;

import java.util.concurrent.ExecutorService;

/**
 * The app's background pool, for outside SDKs that take an ExecutorService.
 */
public class ThreadPoolProvider {
    public static ExecutorService getExecutor() {
        return ThreadPool.INSTANCE.getExecutor();
    }
}
