/*
 * Checks how the app decides it was left. When the last activity pauses, an 800 ms wait begins. If
 * another activity resumes within that time, the app stays in the foreground. Otherwise the app
 * state manager reports background and an exit is reported. Time moves only by idling the main
 * looper, so the test can step to just before and just after 800 ms.
 */
package com.ss.android.article.pagenewark.lifecycle

import android.app.Activity
import android.os.Looper
import com.ss.android.framework.page.AppStateManager
import com.ss.android.framework.statistic.event.EventReporter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ActivityLifecycleTrackerTest {

    /**
     * Counts the app_exit events recorded so far; the test compares this with the count it took at
     * the start rather than with zero.
     */
    private fun exits() = EventReporter.recentEvents().count { it.first == "app_exit" }

    @Test
    fun theAppIsLeftOnlyWhenNoActivityResumesWithin800Ms() {
        val first = Robolectric.buildActivity(Activity::class.java).setup()
        assertFalse(AppStateManager.getInstance().isBackground)
        val exitsBefore = exits()

        // Moving to another activity within 800 ms is no exit.
        first.pause()
        val second = Robolectric.buildActivity(Activity::class.java).setup()
        // The second activity resumes right after the first one pauses, so even 1000 ms later the
        // app is in the foreground and no exit has been reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        assertFalse(AppStateManager.getInstance().isBackground)
        assertEquals(exitsBefore, exits())

        second.pause()
        // At 799 ms after the pause the app is still in the foreground; 2 more ms brings it to 801
        // ms, past the 800 ms limit, so it is now in the background.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(799))
        assertFalse(AppStateManager.getInstance().isBackground)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2))
        assertTrue(AppStateManager.getInstance().isBackground)
        assertEquals(exitsBefore + 1, exits())
        // Leaving the app also records a buzz_app_exit event besides app_exit.
        assertTrue(EventReporter.recentEvents().any { it.first == "buzz_app_exit" })
    }
}
