package com.ss.android.application.app.events.data

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EventsRefParserTest {

    /**
     * One event with two prices and plain numeric start and end times. It has no description or
     * image keys, which the first test relies on.
     */
    private val json = """{"cell_type":411,"city_name":"Lagos","id":7,"items":[
        {"title":"Jazz night","host":"Blue Bar","prices":["5","10"],"start_time":100,"end_time":200}]}"""

    @Test
    fun eventsCardIsReadFromTheCellData() {
        val model = EventsRefParser().parseCard(null, JSONObject(json), json) as EventsRefModel
        assertEquals("Lagos", model.cityName)
        assertEquals(7L, model.id)
        val item = model.items!!.single()
        assertEquals("Jazz night", item.title)
        assertEquals(listOf("5", "10"), item.prices)
        assertEquals(100L, item.startTime)
        // Keys absent from the JSON keep their defaults.
        assertEquals("", item.description)
        assertNull(item.imageInfo)
    }

    @Test
    fun onlyCellsOfType411WithJsonAreTaken() {
        val obj = JSONObject(json)
        assertTrue(EventsRefParser().isCardType(411, obj))
        // Type 418 is the football match card that FootballMatchFeedCardParser takes, so this
        // parser must reject it even with valid JSON.
        assertFalse(EventsRefParser().isCardType(418, obj))
        assertFalse(EventsRefParser().isCardType(411, null))
    }
}
