package com.ss.android.application.app.core.util.slardar.alog

import com.ss.android.agilelogger.ALog

/**
 * The app log by level (error, warning, info, verbose, debug), written to ALog, whose level drops
 * the messages below it.
 */
object AlogWrapper {
    @JvmStatic
    fun e(tag: String, msg: String) {
        ALog.e(tag, msg, null)
    }

    @JvmStatic
    fun w(tag: String, msg: String) {
        ALog.w(tag, msg)
    }

    @JvmStatic
    fun i(tag: String, msg: String) {
        ALog.i(tag, msg)
    }

    @JvmStatic
    fun v(tag: String, msg: String) {
        ALog.v(tag, msg)
    }

    @JvmStatic
    fun d(tag: String, msg: String) {
        ALog.d(tag, msg)
    }
}
