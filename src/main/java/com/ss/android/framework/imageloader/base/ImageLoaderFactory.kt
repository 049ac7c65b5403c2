package com.ss.android.framework.imageloader.base

import android.content.Context
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The image loader's entry point. [initialized] and [lock] guard the one-time registration of the
 * loader (ImageLoaderInitTask); init keeps the app's context for it.
 */
object ImageLoaderFactory {
    @JvmField
    val initialized = AtomicBoolean(false)

    @JvmField
    val lock = Any()

    @Volatile
    var context: Context? = null
        private set

    @JvmStatic
    fun getInstance(): ImageLoaderFactory = this

    fun init(context: Context) {
        this.context = context.applicationContext
    }
}
