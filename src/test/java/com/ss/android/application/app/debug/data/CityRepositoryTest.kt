/*
 * Stores a three-city JSON list in BuzzSpModel.debugSelectCityList, then checks that
 * CityRepository reads it back as filtered lists, each starting with its placeholder head.
 */
package com.ss.android.application.app.debug.data

import com.ss.android.buzz.BuzzSpModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CityRepositoryTest {
    @Test
    fun theStoredCityListGivesFilteredListsWithTheirPlaceholderHeads() {
        BuzzSpModel.debugSelectCityList.value = """[
            {"city":"Pune","language":"mr","state":"MH","tier":2},
            {"city":"Mumbai","language":"mr","state":"MH","tier":1},
            {"city":"Delhi","language":"hi","state":"DL","tier":1}]"""
        // Languages are deduplicated in first-seen order: Pune and Mumbai both give mr.
        assertEquals(listOf("语言", "mr", "hi"), CityRepository.getLanguages())
        // The tier list's head as the tier filters nothing, the same as null.
        assertEquals(listOf("州邦", "MH", "DL"), CityRepository.listStates(null, "级别"))
        assertEquals(listOf("州邦", "DL"), CityRepository.listStates("hi", null))
        // The two mr cities come out sorted, Mumbai before Pune, not in stored order.
        assertEquals(listOf("城市", "Mumbai", "Pune"), CityRepository.listCities("mr", null, "州邦"))
        // Tier label 1线 selects the tier-1 cities, Delhi and Mumbai.
        assertEquals(listOf("城市", "Delhi", "Mumbai"), CityRepository.listCities(null, "1线", null))
        assertEquals(listOf("级别", "2线", "1线"), CityRepository.listTiers("语言"))
        assertEquals("DL", CityRepository.findCity("Delhi")!!.state)
    }
}
