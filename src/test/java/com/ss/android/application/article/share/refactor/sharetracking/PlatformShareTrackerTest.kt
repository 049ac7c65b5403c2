/*
 * Checks that PlatformShareTracker reports each share callback to EventReporter under a set event
 * name, with the caller's map as its parameters, and that NoOpShareTracker reports nothing. Each
 * case runs one callback and then reads the newest recorded event, so the cases must run one at a
 * time.
 */
package com.ss.android.application.article.share.refactor.sharetracking

import com.ss.android.framework.statistic.event.EventReporter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlatformShareTrackerTest {

    private val eventMap = mapOf<String, Any>("platform" to "whatsapp", "result" to "success")

    /**
     * Newest recorded event as a name and parameter pair; last() throws if nothing has been
     * recorded.
     */
    private fun lastEvent() = EventReporter.recentEvents().last()

    @Test
    fun eachCallbackIsReportedUnderItsEventNameWithTheEventMap() {
        // Pairs each callback with the event name the tracker must report for it; onPrepare,
        // onFail and onCancel all report rt_share_to_platform_result.
        val cases = listOf<Pair<String, () -> Unit>>(
            "rt_share_to_platform" to { PlatformShareTracker.onStart(eventMap, this) },
            "on_enter_share_sdk" to { PlatformShareTracker.onSuccess(eventMap, this, null) },
            "prepare_landing_share" to { PlatformShareTracker.onComplete(eventMap, this, null) },
            "rt_share_to_platform_result" to { PlatformShareTracker.onPrepare(eventMap, this, null) },
            "rt_share_to_platform_result" to { PlatformShareTracker.onFail(eventMap, Exception("x"), this, null) },
            "rt_share_to_platform_result" to { PlatformShareTracker.onCancel(eventMap, Exception("x"), this, null) }
        )
        for ((name, callback) in cases) {
            callback()
            val (reportedName, params) = lastEvent()
            assertEquals(name, reportedName)
            assertEquals("whatsapp", params.getString("platform"))
            assertEquals("success", params.getString("result"))
            // Exactly the two map entries, so the tracker adds no parameters of its own.
            assertEquals(2, params.length())
        }
    }

    @Test
    fun noOpTrackerReportsNothing() {
        // Counts before and after, since earlier calls may already have left events in the record.
        val before = EventReporter.recentEvents().size
        NoOpShareTracker.onStart(eventMap, this)
        NoOpShareTracker.onFail(eventMap, Exception("x"), this)
        assertEquals(before, EventReporter.recentEvents().size)
    }
}
