package com.ss.android.framework.statistic.event

/** Events built from the parameters a page has gathered. */
class EventBuilder {
    /**
     * Opening an item's detail from a list, reported with the page's parameters (combineMapV3).
     */
    class EventV3 : StatisticEvent2() {
        override fun getTagName() = "go_detail"
    }

    /** An item of a list came into view, reported with its ids (combineMapV3). */
    class Impression : StatisticEvent2() {
        override fun getTagName() = "impression"
    }
}
