package com.ss.android.application.app.football.cards

import com.ss.android.application.app.football.entity.FootballMatchFeedCardModel
import org.json.JSONObject
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FootballMatchFeedCardParserTest {

    @Test
    fun onlyCellsOfType418WithJsonAreTaken() {
        val obj = JSONObject("{}")
        assertTrue(FootballMatchFeedCardParser().isCardType(418, obj))
        assertFalse(FootballMatchFeedCardParser().isCardType(411, obj))
        assertFalse(FootballMatchFeedCardParser().isCardType(418, null))
    }

    @Test
    fun theCardIsReadFromTheItemJson() {
        // An empty object is enough to get a model, so no key is required for parsing to succeed.
        assertTrue(FootballMatchFeedCardParser().parseCard(null, JSONObject("{}"), "{}") is FootballMatchFeedCardModel)
    }
}
