package com.ss.android.application.article.detail.newdetail.topic.init

import com.ss.android.application.app.core.init.module.IModuleInitAdapter

/**
 * The topic detail pages (TopicDetailFragment and its modules). They are not part of the build yet,
 * so there is nothing to set up for them now.
 */
class TopicModuleInit : IModuleInitAdapter {
    override val name: String get() = "topic"

    override fun init() {
    }
}
