package com.ss.android.network.threadpool

import java.util.concurrent.Executor

/**
 * Executors of the app's thread pool for code that takes a plain Executor.
 */
object SSThreadPoolProvider {
    /** The shared background pool. */
    @JvmStatic
    fun getCommonExecutor(): Executor = ThreadPool.executor
}
