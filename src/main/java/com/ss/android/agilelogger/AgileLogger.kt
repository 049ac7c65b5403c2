package com.ss.android.agilelogger

/**
 * Plain log entry point; messages go to ALog at info level.
 */
object AgileLogger {
    @JvmStatic
    fun log(tag: String, msg: String) {
        ALog.i(tag, msg)
    }

    @JvmStatic
    fun d(tag: String, msg: String) {
        ALog.d(tag, msg)
    }
}
