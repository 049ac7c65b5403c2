package com.ss.android.application.article.detail.newdetail.topic

import com.ss.android.application.app.core.AppSettings

/**
 * The topic pages' settings: the link templates with which a tweet of the Twitter module opens.
 */
object TopicConfigManager {
    private val config = TopicConfig()

    fun config(): TopicConfig = config

    class TopicConfig {
        private val linkConfig = AppSettings.LinkConfig()

        fun linkConfig(): Any = linkConfig
    }
}
