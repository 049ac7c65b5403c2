package com.ss.android.application.article.feed.service

import com.ss.android.application.app.core.init.module.IModuleInitAdapter

/**
 * The phone sign-in module (com.milevik). Its screens are not part of the build yet, so there is
 * nothing to set up for them now; sign-in is reached through FeedServiceFactory.
 */
class MileVikModuleServiceImpl : IModuleInitAdapter {
    override val name: String get() = "milevik"

    override fun init() {
    }
}
