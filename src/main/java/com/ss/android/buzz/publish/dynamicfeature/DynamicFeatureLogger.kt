/*
 * Helpers for this package: logDebug writes debug lines under one fixed log tag, and reportEvent
 * merges optional extra parameters into a statistic event before reporting it.
 */
package com.ss.android.buzz.publish.dynamicfeature

import android.content.Context
import com.ss.android.agilelogger.ALog
import com.ss.android.framework.statistic.event.EventReporter
import com.ss.android.framework.statistic.event.StatisticEvent2

fun logDebug(moduleName: String, string: String) {
    ALog.d("UGCDynamicFeatureHelper", "${moduleName}_$string")
}

fun reportEvent(context: Context?, eventV3: StatisticEvent2, map: Map<String, Any>? = null ) {
    eventV3.combineMapV3(map)
    EventReporter.report(context, eventV3)
}
