package com.ss.android.framework.statistic

/** Watches for exceptions the app carries on from: each is handed to the error reporter. */
object ExceptionMonitor {
    @JvmStatic
    fun report(t: Throwable) {
        ErrorReporter.report(t)
    }
}
