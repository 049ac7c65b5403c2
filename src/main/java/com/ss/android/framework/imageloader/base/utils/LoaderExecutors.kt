package com.ss.android.framework.imageloader.base.utils

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * Holds the main-thread handler, the background pool and a coroutine dispatcher that runs on that
 * pool.
 */
class LoaderExecutors {
    companion object {
        val mainHandler = Handler(Looper.getMainLooper())
        /**
         * Must be assigned before the dispatcher first dispatches. Otherwise the read throws, the
         * catch logs it, and the block runs on the IO dispatcher instead.
         */
        lateinit var BACKGROUND_POOL: ExecutorService
        // runs coroutine blocks on the background pool
        val dispatcher = object : CoroutineDispatcher() {
            override fun dispatch(context: CoroutineContext, block: Runnable) {
                try {
                    // If execute throws, for example when the pool rejects the task, the error is
                    // logged and the block runs on the IO dispatcher instead.
                    BACKGROUND_POOL.execute(block)
                } catch (e: Exception) {
                    ImageLoaderLog.logError("BaseImageLoader", "", "", e)
                    Dispatchers.IO.dispatch(context, block)
                }
            }
        }
    }
}
