package com.ss.android.application.app.core

import com.ss.android.framework.statistic.event.EventReporter
import com.ss.android.framework.statistic.event.StatisticEvent

/**
 * Counts what the user did in the app, by kind (1 a user action) and name (such as "share"):
 * [report] counts one and sends it as a "user_action" event, [record] only counts it.
 */
object StatsReporter {
    private val counts = HashMap<String, Int>()

    @JvmStatic
    fun report(type: Int, name: String) {
        val count = record(type, name)
        val event = StatisticEvent("user_action")
        event.combineMapV3(mapOf("type" to type, "name" to name, "count" to count))
        EventReporter.report(event)
    }

    /** Counts one action of the kind and name; returns how many there were so far. */
    @JvmStatic
    fun record(type: Int, name: String): Int = synchronized(counts) {
        val key = "$type:$name"
        val count = (counts[key] ?: 0) + 1
        counts[key] = count
        count
    }
}
