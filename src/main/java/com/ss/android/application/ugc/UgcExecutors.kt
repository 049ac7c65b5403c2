package com.ss.android.application.ugc

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

/**
 * Executors for UGC work.
 */
object UgcExecutors {

    interface Provider {
        /** Runs tasks on the main thread, posted in order. */
        fun mainExecutor(): Executor
    }

    private val defaultProvider = object : Provider {
        private val mainHandler = Handler(Looper.getMainLooper())
        private val main = Executor { mainHandler.post(it) }

        override fun mainExecutor(): Executor = main
    }

    fun provider(): Provider = defaultProvider
}
