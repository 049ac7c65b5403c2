package com.ss.android.framework.imageloader.base

/**
 * Hears the exceptions that the image loader catches while it loads.
 */
fun interface ExceptionListener {
    fun onException(e: Throwable)
}
