package com.ss.android.application.app.tracking.events

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.event.Event

/** The user saved an item (favor); mViewSection says where the button was ("top_bar", "group_list"). */
open class FavorEvent : Event() {
    @SerializedName("view_section")
    var mViewSection: String? = null

    override fun getTagName(): String = "rt_favorite"
}
