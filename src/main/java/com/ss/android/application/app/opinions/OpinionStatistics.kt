package com.ss.android.application.app.opinions

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.event.EventReporter
import com.ss.android.framework.statistic.event.StatisticEvent2

/** The statistics events of opinions. */
object OpinionStatistics {

    /** A tap on an opinion's image: which one, where the opinion was shown, and how many it has. */
    class ImageClickEvent(
        @SerializedName("image_index") val index: Int,
        @SerializedName("position") val position: String,
        @SerializedName("image_count") val count: Int
    ) : StatisticEvent2() {
        override fun getTagName() = "opinion_image_click"
    }

    /** Reports a tap on image [index] of [count], in an opinion shown at [position] ("channel" or "detail"). */
    @JvmStatic
    fun reportImageClick(index: Int, position: String, count: Int) {
        EventReporter.report(ImageClickEvent(index, position, count))
    }
}
