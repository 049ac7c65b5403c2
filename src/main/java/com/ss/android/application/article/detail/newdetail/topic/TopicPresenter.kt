package com.ss.android.application.article.detail.newdetail.topic

import com.ss.android.framework.statistic.params.EventParamHelper

/**
 * What a topic page's parts ask of the page: load the topic, its group (the comments' item),
 * share, the toolbar's action, open the comments, and the params its events carry.
 */
interface TopicPresenter {
    val eventParamHelper: EventParamHelper

    fun loadTopic(forumId: Long, impr: String?)

    fun getGroupId(): Long

    fun share()

    fun handleAction(count: Int)

    fun openComments()
}
