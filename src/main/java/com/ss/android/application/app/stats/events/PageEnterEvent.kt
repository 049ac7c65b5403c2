package com.ss.android.application.app.stats.events

import com.ss.android.framework.statistic.event.StatisticEvent2
import com.ss.android.framework.statistic.params.EventParamHelper

/** Sent when a page is first shown, with the page's parameters. */
class PageEnterEvent(helper: EventParamHelper?) : StatisticEvent2() {
    init {
        combineMapV3(helper?.getParams())
    }

    override fun getTagName(): String = "page_enter"

    /** Adds the parameters of [helper] (if any) in the v3 form; returns this event. */
    fun toV3(helper: EventParamHelper?): PageEnterEvent {
        combineMapV3(helper?.getParams())
        return this
    }
}
