/*
 * Module-init service contract for cricket features. It covers pulling the recent match through a
 * callback, showing a notification by post-back URL or by id, opening the cricket main screen, and
 * handling open URLs on cold or warm start.
 */
package com.ss.android.buzz.dynamic

import android.content.Context
import com.bytedance.common.utility.ResultCallback
import com.ss.android.application.app.core.init.module.IModuleInitAdapter
import com.ss.android.utils.Logger

interface ICricketService : IModuleInitAdapter {
    fun pullRecentMatch(callback: ResultCallback, logger: Logger)
    fun tryToShowCricketNotification(postBackUrl: String)
    fun tryToShowCricketNotificationById(id: String)
    /**
     * The context is nullable, so implementations must cope with a null caller context.
     */
    fun startCricketMainActivity(context: Context?)
    fun isCricketNotificationEnable(): Boolean
    fun handleOpenUrl(openUrl: String, isCold: Boolean)
}
