package com.ss.android.framework.statistic.event.v3

import com.ss.android.framework.statistic.event.BaseStatisticEvent

/** A v3 event whose parameters are all merged in with combineMapV3. */
open class EventV3(private val tagName: String = "photo_preview") : BaseStatisticEvent() {
    override fun getTagName(): String = tagName
}
