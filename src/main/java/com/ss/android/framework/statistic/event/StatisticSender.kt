package com.ss.android.framework.statistic.event

import android.content.Context

/** Sends a page's statistics events (through EventReporter). */
object StatisticSender {
    @JvmStatic
    fun send(context: Context?, event: StatisticEvent2) {
        EventReporter.send(event)
    }
}
