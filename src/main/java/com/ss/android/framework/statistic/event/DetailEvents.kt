package com.ss.android.framework.statistic.event

import com.google.gson.annotations.SerializedName

/** The events of a detail page that loads its content: the load's result, and a retry after a failure. */
object DetailEvents {

    /** What every load report of a detail page carries. */
    abstract class LoadReport(eventName: String) : StatisticEvent(eventName) {
        @SerializedName("duration")
        var duration: Long = 0
        @SerializedName("detail_type")
        var detailType: Int = 0
        @SerializedName("item_id")
        var itemId: Long = 0
        @SerializedName("group_id")
        var groupId: Long = 0
        @SerializedName("is_favored")
        var isFavored: Boolean = false
        @SerializedName("article_class")
        var articleClass: String? = null
        @SerializedName("article_sub_class")
        var articleSubClass: String? = null
        /** "success" or "fail". */
        @SerializedName("result")
        var result: String? = null
        /** 1 when the page came from the offline packages, 0 from the app's assets. */
        @SerializedName("is_gecko")
        var isGecko: Int = 0
        @SerializedName("url")
        var url: String? = null
        @SerializedName("enter_from")
        var enterFrom: String? = null
        @SerializedName("impr_id")
        var imprId: String? = null
    }

    /** The page's first load ended. */
    class LoadEvent : LoadReport("detail_load")

    /** The user tapped retry after a failed load. */
    class RetryEvent : LoadReport("detail_load_retry")
}
