/*
 * Gson-mapped settings for the topic tips. Each field has a default, and TopicTipsGuideModel uses
 * a TopicTipsSetting() built from these defaults as its fallback.
 */
package com.ss.android.buzz.topictips.settings

import com.google.gson.annotations.SerializedName

class TopicTipsSetting(
    @SerializedName("enable") private val enable: Boolean = true,
    @SerializedName("enter_topic_detail_page_count") private val enterTopicDetailPageCount: Int = 2,
    @SerializedName("topic_item_scroll_count") private val topicItemScrollCount: Int = 3,
    @SerializedName("topic_detail_show_max_count") private val topicDetailShowMaxCount: Int = 3,
    @SerializedName("topic_detail_show_day_interval") private val topicDetailShowDayInterval: Int = 3
)
