/*
 * Adds notification-entry event parameters. When the bundle's from_notification flag is true, four
 * attribution params are put on the helper; a missing flag reads as false and leaves the helper
 * unchanged.
 */
package com.ss.android.buzz.event

import android.os.Bundle
import com.ss.android.framework.statistic.params.EventParamHelper

object NotificationEventTracker {
    fun trackNotificationEntry(bundle: Bundle, helper: EventParamHelper) {
        if (bundle.getBoolean("from_notification")) {
            helper.put("enter_from", "click_news_notify")
            helper.put("comment_click_by", "click_news_notify")
            helper.put("enter_profile_click_by", "click_news_notify")
            helper.put("enter_profile_position", "push")
        }
    }
}
