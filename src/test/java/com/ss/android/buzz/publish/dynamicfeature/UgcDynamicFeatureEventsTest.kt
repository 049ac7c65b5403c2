/*
 * Checks how the dynamic-feature update events become report parameters. A result event's duration
 * is the whole seconds since its start time. reportEvent sends an event with the extra task map
 * merged into its parameters, and the reporter's recent events read them back.
 */
package com.ss.android.buzz.publish.dynamicfeature

import com.ss.android.framework.statistic.event.EventReporter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UgcDynamicFeatureEventsTest {

    @Test
    fun theResultDurationIsInWholeSecondsSinceTheStart() {
        // The event started 10.5 s ago, and the expected 10 rather than 11 shows the half second
        // is cut off, not rounded.
        val params = UgcUpdateResultEvent("fail", System.currentTimeMillis() - 10_500, "model").toParams()

        assertEquals(10, params.getInt("duration"))
        assertEquals("fail", params.getString("result"))
        assertEquals("model", params.getString("feature"))
        assertFalse(params.has("error_code"))
    }

    @Test
    fun reportedEventsCarryTheTaskExtraInfo() {
        reportEvent(null, UgcUpdateTaskCreateEvent("success", null, "ugc_vemaker", 1), mapOf("task_type" to "resume"))

        val (name, params) = EventReporter.recentEvents().last()
        assertEquals("ugc_update_task_create", name)
        assertEquals(1, params.getInt("is_deferred"))
        assertEquals("resume", params.getString("task_type"))
    }
}
