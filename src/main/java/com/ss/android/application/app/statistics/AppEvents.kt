package com.ss.android.application.app.statistics

import com.ss.android.framework.statistic.event.StatisticEvent2

/**
 * Statistics events of the app's main pages.
 */
class AppEvents {
    /** The user opened search from a page; the page's source and view parameters are combined in. */
    class SourceEvent : StatisticEvent2() {
        override fun getTagName(): String = "click_search"
    }
}
