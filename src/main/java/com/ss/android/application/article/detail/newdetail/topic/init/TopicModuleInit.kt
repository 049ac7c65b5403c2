package com.ss.android.application.article.detail.newdetail.topic.init

import android.app.Activity
import android.content.Intent
import com.ss.android.application.app.core.init.module.IModuleInitAdapter
import com.ss.android.application.app.topic.TopicHolder
import com.ss.android.application.article.detail.newdetail.topic.TopicDetailActivity
import com.ss.android.framework.statistic.params.EventParamHelper

/**
 * The topic detail pages: sets the navigator through which a topic opens, a TopicDetailActivity
 * with the topic's forum_id and the opener's event params.
 */
class TopicModuleInit : IModuleInitAdapter {
    override val name: String get() = "topic"

    override fun init() {
        TopicHolder.setNavigator(object : TopicHolder.TopicNavigator {
            override fun openTopic(activity: Activity, forumId: Long, helper: EventParamHelper?) {
                val intent = Intent(activity, TopicDetailActivity::class.java)
                helper?.let { intent.putExtras(it.toBundle(null)) }
                intent.putExtra(TopicDetailActivity.EXTRA_FORUM_ID, forumId)
                activity.startActivity(intent)
            }
        })
    }
}
