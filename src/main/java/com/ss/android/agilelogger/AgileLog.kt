package com.ss.android.agilelogger

/** Short log entry point; messages go to ALog. */
object AgileLog {
    @JvmStatic
    fun d(tag: String, msg: String) {
        ALog.d(tag, msg)
    }
}
