/*
 * Gives concrete image loaders a base built from an ImageLoaderOption. The application context,
 * executors, coroutine scope and default request options become instance fields. Debug, recycle,
 * statistics and exception listener settings go into companion state instead, so every loader
 * shares them, and the most recently constructed instance decides their values. Construction also
 * installs the option's IO executor as the global background pool of LoaderExecutors.
 */
package com.ss.android.framework.imageloader.base

import android.content.Context
import com.ss.android.framework.imageloader.base.request.RequestOptions
import com.ss.android.framework.imageloader.base.statistics.LoadStatistics
import com.ss.android.framework.imageloader.base.utils.ImageLoaderLog
import com.ss.android.framework.imageloader.base.utils.LoaderExecutors
import java.io.File
import java.util.concurrent.ExecutorService
import kotlinx.coroutines.CoroutineScope

abstract class ImageLoaderBase(option: ImageLoaderOption) : ImageLoader {
    val appContext: Context
    var isActive: Boolean = false
    private val cacheDir: File
    /**
     * Starts as a fresh RequestOptions and is replaced by option.requestOptions when that is
     * non-null; ImageLoaderComponent reads it once, when the component is constructed.
     */
    var defaultOptions: RequestOptions
        private set
    val decodeExecutor: ExecutorService
    val imageLoaderScope: CoroutineScope
    private val ioExecutor: ExecutorService

    companion object {
        var diskCacheSize: Long = 10485760L
            private set
        var debugEnabled: Boolean = false
            private set
        var statistics: List<LoadStatistics> = emptyList()
            private set
        var exceptionListener: ExceptionListener? = null
            private set
        var recycleEnabled: Boolean = false
            private set

        fun isDebugEnabled(): Boolean = debugEnabled

        /**
         * Both flags must be on, so recycleEnabled alone returns false while debugEnabled is off.
         */
        fun isDebugAndRecycleEnabled(): Boolean {
            return debugEnabled && recycleEnabled
        }
    }

    init {
        appContext = option.context.applicationContext
        defaultOptions = RequestOptions()
        cacheDir = option.cacheDir
        ioExecutor = option.ioExecutor
        decodeExecutor = option.decodeExecutor
        imageLoaderScope = option.coroutineScope
        val requestOptions = option.requestOptions
        if (requestOptions != null) {
            defaultOptions = requestOptions
        }
        debugEnabled = option.debugEnabled
        recycleEnabled = option.recycleEnabled
        statistics = option.statistics
        LoaderExecutors.BACKGROUND_POOL = option.ioExecutor
        if (debugEnabled) {
            ImageLoaderLog.setLogLevel(3)
        }
        exceptionListener = option.exceptionListener
    }
}
