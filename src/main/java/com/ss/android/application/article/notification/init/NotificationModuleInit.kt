package com.ss.android.application.article.notification.init

import com.ss.android.application.app.core.init.module.IModuleInitAdapter

/**
 * The notification list and follow list (NotificationActivity, FollowListActivity). The code names
 * no start work for them: a push or an intent starts them by class.
 */
class NotificationModuleInit : IModuleInitAdapter {
    override val name: String get() = "notification"

    override fun init() {
    }
}
