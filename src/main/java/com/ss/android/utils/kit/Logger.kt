package com.ss.android.utils.kit

import android.util.Log

/** The app's log, written to android.util.Log. */
object Logger {
    @JvmStatic
    @JvmOverloads
    fun v(tag: String?, msg: String?, t: Throwable? = null) {
        Log.v(tag, msg, t)
    }

    @JvmStatic
    @JvmOverloads
    fun d(tag: String?, msg: String?, t: Throwable? = null) {
        Log.d(tag, msg, t)
    }

    @JvmStatic
    @JvmOverloads
    fun i(tag: String?, msg: String?, t: Throwable? = null) {
        Log.i(tag, msg, t)
    }

    @JvmStatic
    @JvmOverloads
    fun w(tag: String?, msg: String?, t: Throwable? = null) {
        Log.w(tag, msg, t)
    }

    @JvmStatic
    @JvmOverloads
    fun e(tag: String?, msg: String?, t: Throwable? = null) {
        Log.e(tag, msg, t)
    }

    /** The same as [i]. */
    @JvmStatic
    fun logi(tag: String?, msg: String?) = i(tag, msg)

    /** The same as [e]. */
    @JvmStatic
    fun loge(tag: String?, msg: String?) = e(tag, msg)

    @JvmStatic
    fun isDebugEnabled(): Boolean = android.util.Log.isLoggable("App", android.util.Log.DEBUG)

    /** The same as [d]. */
    @JvmStatic
    fun log(tag: String?, msg: String?) {
        d(tag, msg)
    }

    @JvmStatic
    fun debug(tag: String?, msg: String?) {
        d(tag, msg)
    }

    @JvmStatic
    fun verbose(tag: String?, msg: String?) {
        v(tag, msg)
    }

    @JvmStatic
    fun info(tag: String?, msg: String?) {
        i(tag, msg)
    }

    @JvmStatic
    fun error(tag: String?, msg: String?) {
        e(tag, msg)
    }
}
