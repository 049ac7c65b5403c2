package com.ss.android.uilib.base

/**
 * Reports an exception that the app caught and carries on from, as the UI library reaches it
 * through the registry.
 */
interface IExceptionReporter {
    fun report(e: Throwable)
}
