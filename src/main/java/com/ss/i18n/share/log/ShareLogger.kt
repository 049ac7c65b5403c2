/*
 * Writes share SDK messages at error level under tags of the form ShareSdk:className:methodName,
 * and attaches the throwable when one is given.
 */
package com.ss.i18n.share.log

import com.bytedance.common.utility.Logger

object ShareLogger {
    private fun buildTag(className: String, methodName: String): String {
        return StringBuilder().apply {
            append("ShareSdk")
            append(":")
            append(className)
            append(":")
            append(methodName)
        }.toString()
    }

    fun log(className: String, methodName: String, msg: String, throw_: Throwable? = null) {
        if (throw_ != null) {
            Logger.e(buildTag(className, methodName), msg, throw_)
        } else {
            Logger.e(buildTag(className, methodName), msg)
        }
    }
}
