/*
 * Ad statistic events, serialized by Gson under their annotated names and reported under tagName.
 * RealtimeClickEvent pairs fixed tag and flag values with fields the caller sets, while
 * CustomEvent builds on BaseAdEvent, which adds the _ad_flag field.
 */
package com.ss.android.application.article.ad.event2

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.event.StatisticEvent2

class AdEvents {
    
    class RealtimeClickEvent : StatisticEvent2() {
        @SerializedName("value")
        var mValue: String? = null
        @SerializedName("tag")
        val mTag: String = "realtime_ad"
        @SerializedName("is_ad_event")
        val mIsAdEvent: String = "1"
        @SerializedName("log_extra")
        var mLogExtra: String? = null
        @SerializedName("category")
        var mCategory: String? = null

        companion object

        override val tagName: String
            get() = "realtime_click"
    }

    class CustomEvent(
        @Transient private val meEventName: String,
        params: Map<String, Any?>
    ) : BaseAdEvent() {
        init {
            combineMapV3(params)
        }

        override val tagName: String
            get() = meEventName
    }

    abstract class BaseAdEvent : StatisticEvent2() {
        @SerializedName("_ad_flag")
        private val mAdFlag = 1
    }
    
}
