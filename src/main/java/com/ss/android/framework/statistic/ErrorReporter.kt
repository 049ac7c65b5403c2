package com.ss.android.framework.statistic

import com.ss.android.utils.kit.Logger

/** Reports errors that the app survives: logged with their stack trace. */
object ErrorReporter {
    @JvmStatic
    fun report(t: Throwable) {
        Logger.e("ErrorReporter", t.message, t)
    }

    @JvmStatic
    fun logException(t: Throwable) {
        report(t)
    }
}
