package com.ss.android.application.article.opinion.sug.event

import com.ss.android.buzz.event.BuzzEvents
import com.ss.android.framework.statistic.event.EventReporter
import com.ss.android.framework.statistic.params.EventParamHelper

/** Reports a tap that opens a topic (hashtag), with the page's parameters. */
object TopicClickReporter {
    @JvmStatic
    fun report(helper: EventParamHelper) {
        EventReporter.report(BuzzEvents.PageEvent("topic_click", helper))
    }
}
