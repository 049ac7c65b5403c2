package com.ss.android.framework.statistic.event

/**
 * An event known only by its name; its parameters are the maps merged in with combineMapV3.
 */
open class StatisticEvent(@Transient private val eventName: String) : StatisticEvent2() {
    override fun getTagName(): String = eventName
}
