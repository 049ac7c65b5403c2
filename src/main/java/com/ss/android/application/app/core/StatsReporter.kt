package com.ss.android.application.app.core

import com.ss.android.buzz.BuzzSpModel
import com.ss.android.framework.statistic.event.EventReporter
import com.ss.android.framework.statistic.event.StatisticEvent

/**
 * Counts what the user did today: a "share" adds one to today's shares, which the share settings
 * (minimum shares before an apk goes along) read. [report] also sends it as a "user_action" event.
 */
object StatsReporter {
    @JvmStatic
    fun record(count: Int, name: String) {
        if (name == "share") {
            BuzzSpModel.buzzTodayShareTimes.value = BuzzSpModel.buzzTodayShareTimes.value + count
        }
    }

    @JvmStatic
    fun report(count: Int, name: String) {
        record(count, name)
        val event = StatisticEvent("user_action")
        event.combineMapV3(mapOf("name" to name, "count" to count))
        EventReporter.report(event)
    }
}
