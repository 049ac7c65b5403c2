package com.ss.android.framework.statistic

import com.ss.android.utils.kit.Logger

/** Reports errors that the app survives: logged with their stack trace. */
object ErrorReporter {
    @JvmStatic
    fun report(t: Throwable) {
        Logger.e("ErrorReporter", t.message, t)
    }

    /** Reports something that went wrong but needs no fix: logged as a warning. */
    /** Reports an error known only by its message: logged as an error. */
    @JvmStatic
    fun report(msg: String) {
        Logger.e("ErrorReporter", msg)
    }

    @JvmStatic
    fun reportWarning(t: Throwable) {
        Logger.w("ErrorReporter", t.message, t)
    }

    @JvmStatic
    fun reportException(t: Throwable) {
        report(t)
    }

    @JvmStatic
    fun logException(t: Throwable) {
        report(t)
    }
}
