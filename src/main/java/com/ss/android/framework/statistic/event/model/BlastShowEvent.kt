package com.ss.android.framework.statistic.event.model

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.event.BaseStatisticEvent

/** The share button slid in beside a video of the immersive feed while it played. */
class BlastShowEvent : BaseStatisticEvent() {
    @SerializedName("position")
    var mPosition: String? = null

    /** 1 once the button shows. */
    @SerializedName("is_exposed")
    var mExposed: Int = 0

    @SerializedName("exposed_type")
    var mExposedType: Int = 0

    override fun getTagName(): String = "blast_show"
}
