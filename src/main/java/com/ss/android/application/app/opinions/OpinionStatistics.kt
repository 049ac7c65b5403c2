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

    /** A follow (or unfollow) from a page: the page's parameters, where the button sat and the page. */
    @JvmStatic
    fun reportFollow(follow: Boolean, position: String, page: String, helper: com.ss.android.framework.statistic.params.EventParamHelper) {
        val params = com.ss.android.framework.statistic.params.EventParamHelper(helper, page)
        params.put("position", position)
        params.put("page", page)
        EventReporter.report(com.ss.android.buzz.event.BuzzEvents.PageEvent(if (follow) "follow" else "unfollow", params))
    }

    /** Reports a tap on image [index] of [count], in an opinion shown at [position] ("channel" or "detail"). */
    @JvmStatic
    fun reportImageClick(index: Int, position: String, count: Int) {
        EventReporter.report(ImageClickEvent(index, position, count))
    }

    /**
     * The body view that shows [cellRef]'s opinion, as its images ask: two images, three or more,
     * or none or one (text).
     */
    @JvmStatic
    fun createBodyView(context: android.content.Context, cellRef: com.ss.android.application.article.article.CellRef?):
        com.ss.android.application.app.opinions.feed.view.AbsOpinionBodyView {
        val imageCount = cellRef?.article?.mImageInfoList?.size ?: 0
        return when {
            imageCount >= 3 -> com.ss.android.application.app.opinions.feed.view.OpinionBodyTripleImageView(context)
            imageCount == 2 -> com.ss.android.application.app.opinions.feed.view.OpinionBodyDoubleImageView(context)
            else -> com.ss.android.application.app.opinions.feed.view.OpinionBodyNoImageView(context)
        }
    }

    /** A tap on an author header's follow button: whether it unfollows, and where the header was. */
    class FollowClickEvent(
        @SerializedName("action") val action: String,
        @SerializedName("position") val position: String,
        @SerializedName("group_id") val groupId: Long
    ) : StatisticEvent2() {
        override fun getTagName() = "opinion_follow_click"
    }

    /** The outcome of an author header's follow or unfollow. */
    class FollowResultEvent(
        @SerializedName("action") val action: String,
        @SerializedName("result") val result: String
    ) : StatisticEvent2() {
        override fun getTagName() = "opinion_follow_result"
    }

    /** Reports a follow button tap ([following]: the author was followed, so it unfollows). */
    @JvmStatic
    fun logFollowClick(following: Boolean, isChannel: Boolean, helper: com.ss.android.framework.statistic.params.EventParamHelper?,
                       article: com.ss.android.application.article.article.Article?) {
        EventReporter.report(FollowClickEvent(if (following) "unfollow" else "follow",
            if (isChannel) "channel" else "detail", article?.mGroupId ?: 0L).apply { combineMapV3(helper?.getParams()) })
    }

    /** Reports whether the follow ([subscribed]) or unfollow [success]ed. */
    @JvmStatic
    fun logFollowResult(subscribed: Boolean, success: Boolean, helper: com.ss.android.framework.statistic.params.EventParamHelper?) {
        EventReporter.report(FollowResultEvent(if (subscribed) "follow" else "unfollow",
            if (success) "success" else "fail").apply { combineMapV3(helper?.getParams()) })
    }
}
