/*
 * Each test reports an AdEvents event through EventReporter and reads back the most recent entry
 * from recentEvents, a name paired with its JSON parameters. The checks cover the event name, the
 * _ad_flag marker and how fields become parameters.
 */
package com.ss.android.application.article.ad.event

import com.ss.android.framework.statistic.event.EventReporter
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdEventsTest {

    /**
     * last() throws when nothing has been reported, which fails the test.
     */
    private fun lastReported(): Pair<String, JSONObject> = EventReporter.recentEvents().last()

    @Test
    fun adCloseIsReportedWithTheAdFlagDurationAndAdParameters() {
        val event = AdEvents.AdCloseEvent(mapOf("ad_id" to 42L, "position" to "feed"))
        // A duration of 1500 set on the event comes out as the long "duration" parameter, next to
        // the map's ad_id and position.
        event.mDuration = 1500
        EventReporter.report(event)

        val (name, params) = lastReported()
        assertEquals("ad_close", name)
        assertEquals(1, params.getInt("_ad_flag"))
        assertEquals(1500L, params.getLong("duration"))
        assertEquals(42L, params.getLong("ad_id"))
        assertEquals("feed", params.getString("position"))
    }

    @Test
    fun customEventsAreNamedByTheirTagWhichIsNotAParameter() {
        EventReporter.report(AdEvents.CustomAdEvent("ad_skip", mapOf("ad_id" to 1)))
        val (name, params) = lastReported()
        assertEquals("ad_skip", name)
        // The tag becomes the event name only; it is not added as a parameter.
        assertFalse(params.has("tagName"))
    }

    @Test
    fun muteIsSentAsOneOrZero() {
        EventReporter.report(AdEvents.AdMuteClickEvent(true))
        // true becomes 1 and false becomes 0.
        assertEquals(1, lastReported().second.getInt("set_mute"))
        EventReporter.report(AdEvents.AdMuteClickEvent(false))
        assertEquals(0, lastReported().second.getInt("set_mute"))
    }

    @Test
    fun realtimeClickIsMarkedAsAdEventWithoutTheAdFlag() {
        val event = AdEvents.RealtimeClickEvent()
        event.mCategory = "video"
        EventReporter.report(event)
        val (name, params) = lastReported()
        assertEquals("realtime_click", name)
        // is_ad_event is sent as the string "1", not as a number.
        assertEquals("1", params.getString("is_ad_event"))
        assertEquals("realtime_ad", params.getString("tag"))
        // Unlike the other ad events here, this one carries no _ad_flag.
        assertFalse(params.has("_ad_flag"))
    }

    @Test
    fun packageFoundCarriesTheExtrasWhenThereAreAny() {
        EventReporter.report(AdEvents.PackageFoundEvent(JSONObject("{\"package\":\"com.example\"}")))
        assertEquals("com.example", lastReported().second.getString("package"))
        EventReporter.report(AdEvents.PackageFoundEvent(null))
        // With null extras, the only parameter left is _ad_flag.
        assertEquals(setOf("_ad_flag"), lastReported().second.keys().asSequence().toSet())
    }
}
