package com.ss.android.framework.statistic.event.model

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.event.StatisticEvent2

/** A tap on a profile's badge: on the user's own homepage or another user's. */
class PunsterClickEvent : StatisticEvent2() {
    @JvmField
    @SerializedName("position")
    var mTagPosition: String? = null

    override fun getTagName(): String = "punster_click"
}
