package com.ss.android.framework.statistic.event

import com.google.gson.annotations.SerializedName

/** Statistics events of the v3 format. */
object V3Events {
    /** A repost was sent: its kind ("repost"), with the page's v3 parameters combined in. */
    class RepostClickEvent : StatisticEvent2() {
        @SerializedName("repost_type")
        var repostType: String? = null

        override fun getTagName() = "repost_click"
    }
}
