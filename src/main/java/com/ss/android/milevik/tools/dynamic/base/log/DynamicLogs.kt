package com.ss.android.milevik.tools.dynamic.base.log

import com.ss.android.milevik.tools.dynamic.base.debug.log.LogSwitch

private const val DEFAULT_TAG = "DynamicFeature"

/**
 * Debug log through LogSwitch's logger, only while LogSwitch.shouldLog is on.
 */
fun logD(tag: String, msg: String) {
    if (LogSwitch.shouldLog) {
        LogSwitch.logger?.log(tag, msg)
    }
}

fun logD(msg: String) {
    logD(DEFAULT_TAG, msg)
}
