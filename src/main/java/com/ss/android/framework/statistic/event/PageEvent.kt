package com.ss.android.framework.statistic.event

/** The parameters of the page that events happen on, which the events merge in. */
open class PageEvent : StatisticEvent4() {
    /** Merges in the parameters of each of [events] (null ones are skipped), later ones winning. */
    fun combineEvent(vararg events: StatisticEvent4?) {
        for (event in events) {
            combineJsonObject(event?.toJson())
        }
    }
}
