/*
 * Builds an icon click event from the topic id and name, either of which may be null, and hands it
 * straight to EventReporter.
 */
package com.ss.android.application.app.football.event

import com.ss.android.framework.statistic.event.EventReporter
import com.ss.android.framework.statistic.event.StatisticEvent2

object FootballEventReporter {
    fun reportIconClick(topicId: String?, topicName: String?){
        val event : StatisticEvent2 = FootballEvents.IconClickEvent(topicId, topicName)
        EventReporter.report(event)
    }
}
