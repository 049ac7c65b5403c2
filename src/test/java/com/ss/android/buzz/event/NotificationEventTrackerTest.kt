/*
 * Calls NotificationEventTracker.trackNotificationEntry twice: once with a bundle whose
 * from_notification flag is true, and once with an empty bundle. It then compares the parameters
 * each EventParamHelper collected.
 */
package com.ss.android.buzz.event

import android.os.Bundle
import com.ss.android.framework.statistic.params.EventParamHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A page opened from a notification says so in its event parameters; other pages add nothing. */
@RunWith(RobolectricTestRunner::class)
class NotificationEventTrackerTest {

    @Test
    fun onlyAPageFromANotificationGetsItsEntryParameters() {
        val fromPush = EventParamHelper()
        NotificationEventTracker.trackNotificationEntry(Bundle().apply { putBoolean("from_notification", true) }, fromPush)
        val plain = EventParamHelper()
        NotificationEventTracker.trackNotificationEntry(Bundle(), plain)

        assertEquals("click_news_notify", fromPush.getParam("enter_from"))
        assertEquals("push", fromPush.getParam("enter_profile_position"))
        // The empty bundle must leave its helper with no parameters at all, not even empty values.
        assertEquals(emptyMap<String, Any?>(), plain.getParams())
    }
}
