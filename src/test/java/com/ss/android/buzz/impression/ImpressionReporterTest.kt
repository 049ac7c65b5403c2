/*
 * Feeds ImpressionReporter.reportImpressions one ImpressionData, built from a single JSON entry
 * and an extra JSON object, together with an EventParamHelper for the page. It reads back the
 * events that were recorded through EventReporter. An entry of type 1 yields an impression and a
 * live_show event. An entry of type 30 yields a single category_impression that takes enter_from
 * and topic_id from the page and has an empty view_tab.
 */
package com.ss.android.buzz.impression

import com.ss.android.framework.statistic.event.EventReporter
import com.ss.android.framework.statistic.params.EventParamHelper
import com.ss.android.impression.ImpressionData
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A batch of impressions becomes one event per entry, by the entry's type, with the page's parameters. */
@RunWith(RobolectricTestRunner::class)
class ImpressionReporterTest {
    private val app = RuntimeEnvironment.getApplication()

    /** The events of one batch, told from others' by a mark in its common and page parameters. */
    private fun report(entry: String, extra: String, helper: EventParamHelper): List<Pair<String, JSONObject>> {
        // System.nanoTime makes each mark different, so events from other tests or earlier batches
        // are filtered out.
        val mark = "batch-" + System.nanoTime()
        helper.put("batch", mark)
        ImpressionReporter.reportImpressions(
            app, listOf(ImpressionData(JSONArray("[$entry]"), JSONObject(extra).put("batch", mark).toString())), helper
        )
        // Events that have no batch key give an empty string from optString, which never equals a
        // mark.
        return EventReporter.recentEvents().filter { it.second.optString("batch") == mark }
    }

    @Test
    fun aLiveItemIsReportedAsAnImpressionAndALiveShow() {
        val events = report(
            """{"type":1,"item_id":7,"duration":1500,"time":9,"live_show_params":{"room_id":3}}""",
            """{"list":"feed","live_show_params":{"anchor_id":5}}""",
            EventParamHelper().put("category_name", "350")
        )

        assertEquals(listOf("impression", "live_show"), events.map { it.first })
        val impression = events[0].second
        // duration stands in for the missing max_duration; the type, time and live-show keys are dropped.
        assertEquals(1500, impression.getInt("max_duration"))
        assertFalse(impression.has("type") || impression.has("time") || impression.has("live_show_params"))
        assertEquals("350", impression.getString("category_name"))
        val liveShow = events[1].second
        // The live_show event gathers item_id from the entry, room_id from the entry's
        // live_show_params, anchor_id from the extra's live_show_params, and list from the extra.
        assertEquals(listOf(7, 3, 5, "feed"), listOf("item_id", "room_id", "anchor_id", "list").map { liveShow.get(it) })
    }

    @Test
    fun aCategoryImpressionCarriesThePagesPlace() {
        val events = report(
            """{"type":30,"category":"350"}""", "{}",
            EventParamHelper().put("enter_from", "click_category").put("category_name", "350").put("topic_id", 12L)
        )

        assertEquals("category_impression", events.single().first)
        val params = events.single().second
        assertEquals("click_category", params.getString("enter_from"))
        // The helper never set view_tab, yet the event holds it as an empty string, so getString
        // does not throw.
        assertEquals("", params.getString("view_tab"))
        assertEquals(12L, params.getLong("topic_id"))
    }
}
