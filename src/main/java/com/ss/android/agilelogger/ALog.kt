/*
 * Each method checks the shared level before writing.
 */
package com.ss.android.agilelogger

import android.util.Log

/**
 * App log with levels, written to android.util.Log; messages below [level] are dropped.
 */
object ALog {
    /**
     * Volatile, so a level set on one thread is seen by logging calls on others; for example,
     * level Log.INFO (4) drops d (3) and v (2) but writes i, w and e.
     */
    @Volatile
    @JvmStatic
    var level: Int = Log.VERBOSE

    @JvmStatic
    fun d(tag: String, msg: String) {
        if (level <= Log.DEBUG) Log.d(tag, msg)
    }

    @JvmStatic
    fun v(tag: String, msg: String) {
        if (level <= Log.VERBOSE) Log.v(tag, msg)
    }

    @JvmStatic
    fun w(tag: String, msg: String) {
        if (level <= Log.WARN) Log.w(tag, msg)
    }

    @JvmStatic
    fun i(tag: String, msg: String) {
        if (level <= Log.INFO) Log.i(tag, msg)
    }

    @JvmStatic
    fun e(tag: String, msg: String, tr: Throwable?) {
        if (level <= Log.ERROR) Log.e(tag, msg, tr)
    }
}
