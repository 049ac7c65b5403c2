/*
 * Defines a logging interface keyed by android.util.Log priorities, plus a LogcatLogger that
 * forwards each call to the matching level of the kit Logger.
 */
package com.ss.android.article.ugc.log

import android.util.Log

interface Logger {
    fun log(priority: Int, tag: String, msg: String)
    class LogcatLogger : Logger {
        override fun log(priority: Int, tag: String, msg: String) {
            when (priority) {
                Log.VERBOSE -> com.ss.android.utils.kit.Logger.v(tag, msg)
                Log.DEBUG -> com.ss.android.utils.kit.Logger.d(tag, msg)
                Log.INFO -> com.ss.android.utils.kit.Logger.i(tag, msg)
                Log.WARN -> com.ss.android.utils.kit.Logger.w(tag, msg)
                Log.ERROR -> com.ss.android.utils.kit.Logger.e(tag, msg)
                else -> com.ss.android.utils.kit.Logger.e(tag, msg)
            }
        }

    }
}
