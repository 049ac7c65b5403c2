/*
 * Sends each log call to the AlogWrapper method that matches its Android level, and also passes
 * ERROR messages to ErrorReporter.
 */
package com.ss.android.buzz.logging

import android.util.Log
import com.ss.android.application.app.core.util.slardar.alog.AlogWrapper
import com.ss.android.framework.statistic.ErrorReporter
import com.ss.android.article.ugc.log.Logger

class AlogLogger : Logger {
    override fun log(level: Int, tag: String, msg: String) {
        when (level) {
            // Only the message text goes to ErrorReporter, not the tag.
            Log.ERROR -> {
                AlogWrapper.e(tag, msg)
                ErrorReporter.report(msg)
            }
            Log.WARN -> AlogWrapper.w(tag, msg)
            Log.INFO -> AlogWrapper.i(tag, msg)
            Log.VERBOSE -> AlogWrapper.v(tag, msg)
            Log.DEBUG -> AlogWrapper.d(tag, msg)
            else -> AlogWrapper.d(tag, msg)
        }
    }
}
