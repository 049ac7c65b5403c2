package com.ss.android.application.article.notification.init

import com.ss.android.application.app.core.init.module.IModuleInitAdapter

/**
 * The notification list and follow list (NotificationActivity, FollowListActivity). They are not
 * part of the build yet, so there is nothing to set up for them now.
 */
class NotificationModuleInit : IModuleInitAdapter {
    override val name: String get() = "notification"

    override fun init() {
    }
}
