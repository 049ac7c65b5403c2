/*
 * Singleton kept in preferences for the topic post-guide tips. It stores counters for detail page
 * visits, tip displays and UGC clicks, and a Gson-serialized TopicTipsSetting. Only the setting
 * can be read from outside, through getTopicTipsSetting, and bulkEdit runs a caller's edits inside
 * one bulk operation.
 */
package com.ss.android.buzz.topictips.settings

import android.annotation.SuppressLint
import com.google.gson.reflect.TypeToken
import com.ss.android.framework.preference.LiveValueHolder
import com.ss.android.framework.preference.LiveValueHolder.BooleanProperty
import com.ss.android.framework.preference.LiveValueHolder.BulkContentValues
import com.ss.android.framework.preference.LiveValueHolder.IntProperty
import com.ss.android.framework.preference.LiveValueHolder.LongProperty
import com.ss.android.framework.preference.LiveValueHolder.ObjectProperty
import com.ss.android.framework.preference.LiveValueHolder.TypeTokenProvider

/**
 * 处理帖子发布引导tips的类
 */
@SuppressLint("StaticFieldLeak")
object TopicTipsGuideModel: LiveValueHolder() {
    override fun getPrefName() = "___buzz_topic_tips_guide_model"

    private val topicDetailPageCount = IntProperty("__topic_detail_page_count", 0)
    private val tipsShowedTimes = LongProperty("__topic_detail_tips_showed_times", 0)
    private val ugcHasClick = BooleanProperty("__topic_detail_ugc_has_click", false)
    private val tipsHasShowCount = IntProperty("__topic_detail_tips_has_show_count", 0)

    private val topicTipsSetting = ObjectProperty(
        "buzz_topic_detail_tips_setting",
        TopicTipsSetting(),
        object : TypeTokenProvider<TopicTipsSetting>() {
            // Supplies the full generic type so Gson can deserialize the stored setting.
            override fun getTypeToken(): TypeToken<TopicTipsSetting> = TopicTipsSettingToken()
        }
    )

    fun getTopicTipsSetting(): ObjectProperty<TopicTipsSetting> {
        return topicTipsSetting
    }


    /**
     * The caller's block takes BulkContentValues as its receiver and is invoked with bulk's lambda
     * argument.
     */
    fun bulkEdit(callback: (BulkContentValues.() -> Unit)) {
        bulk { callback(it) }
    }

    /**
     * Version 0 with an empty onMigrate, so stored values are never transformed.
     */
    override fun getMigrationVersion(): Int = 0

    override fun onMigrate(version: Int) {
    }
}
