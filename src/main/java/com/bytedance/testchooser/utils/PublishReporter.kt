package com.bytedance.testchooser.utils

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.event.EventReporter
import com.ss.android.framework.statistic.event.StatisticEvent2

/**
 * Statistics of the media chooser of a post.
 */
object PublishReporter {
    /** A tap on a cell that could not be picked, for a post of that publish type. */
    fun reportMediaClick(context: Context, publishType: String?, status: PublishMediaClickStatus) {
        EventReporter.report(context, MediaClickEvent(publishType, status.value))
    }

    class MediaClickEvent(
        @SerializedName("publish_type") val publishType: String?,
        @SerializedName("status") val status: String
    ) : StatisticEvent2() {
        override fun getTagName(): String = "ugc_publish_media_click"
    }
}
