package com.ss.android.application.app.topic

import android.app.Activity
import com.ss.android.framework.statistic.params.EventParamHelper

/**
 * Where the topic module leaves the navigator that opens a topic's page (TopicModuleInit sets
 * it); until one is set, topics do not open.
 */
object TopicHolder {
    /** Opens the page of a topic (forum) by its id, with the params of the page it was opened from. */
    interface TopicNavigator {
        fun openTopic(activity: Activity, forumId: Long, helper: EventParamHelper?)
    }

    @Volatile
    private var navigator: TopicNavigator = object : TopicNavigator {
        override fun openTopic(activity: Activity, forumId: Long, helper: EventParamHelper?) {
        }
    }

    @JvmStatic
    fun getNavigator(): TopicNavigator = navigator

    @JvmStatic
    fun setNavigator(navigator: TopicNavigator) {
        this.navigator = navigator
    }
}
