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

    /** A list loaded items: how ("loadmore", "pull", "auto"), with the page's v3 parameters. */
    class RefreshEvent : StatisticEvent2() {
        @JvmField
        @SerializedName("refresh_type")
        var mRefreshType: String? = null

        override fun getTagName() = "category_refresh"
    }

    /** A list loaded its next page. */
    class LoadMoreEvent : StatisticEvent2() {
        override fun getTagName() = "load_more"
    }

    /** A list page showed that it is empty, and where. */
    class EmptyPageEvent : StatisticEvent2() {
        @JvmField
        @SerializedName("position")
        var position: String? = null

        override fun getTagName() = "empty_page_show"
    }
}
