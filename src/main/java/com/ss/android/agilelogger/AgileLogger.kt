package com.ss.android.agilelogger

/**
 * Plain log entry point; messages go to ALog at info level.
 */
object AgileLogger {
    @JvmStatic
    fun log(tag: String, msg: String) {
        ALog.i(tag, msg)
    }

    /** The lowest priority written (android.util.Log's 2 verbose .. 6 error). */
    @JvmStatic
    fun setLevel(level: Int) {
        ALog.level = level
    }

    @JvmStatic
    fun d(tag: String, msg: String) {
        ALog.d(tag, msg)
    }
}
