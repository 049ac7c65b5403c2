package com.ss.android.application.article.detail.newdetail.topic

import com.ss.android.application.article.detail.newdetail.topic.entity.TopicModuleParser

/**
 * The topic page as its presenter sees it: told when the topic loaded or failed, and asked
 * whether it is still shown.
 */
interface TopicDetailView {
    fun onTopicLoaded(parser: TopicModuleParser)

    fun onLoadResult(success: Boolean)

    fun isPageActive(): Boolean
}
