package com.ss.android.application.app.coupon.data

import com.bytedance.i18n.registry.ComponentRegistry
import com.ss.android.application.article.article.parser.CardDataParser
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CouponRefParserTest {

    private fun parserFor(cellType: Int, json: JSONObject?) =
        ComponentRegistry.instanceIterator(CardDataParser::class.java).asSequence().firstOrNull { it.isCardType(cellType, json) }

    @Test
    fun couponCellsAreReadByTheCouponParser() {
        val cell = """{"cell_type":410,"card_text":"Coupons near you","impr_id":"i1","id":7,"items":[{},{}]}"""
        val parser = parserFor(410, JSONObject(cell))
        assertTrue(parser is CouponRefParser)

        // The same cell is passed both as parsed JSON and as raw text. Its items are two empty
        // objects, so only their count is checked.
        val model = parser!!.parseCard(null, JSONObject(cell), cell) as CouponRefModel
        assertEquals("Coupons near you", model.cardText)
        assertEquals("i1", model.imprId)
        assertEquals(7L, model.id)
        assertEquals(2, model.items!!.size)
    }

    @Test
    fun otherTypesAndCellsWithoutJsonAreNotCoupons() {
        assertFalse(CouponRefParser().isCardType(411, JSONObject()))
        assertFalse(CouponRefParser().isCardType(410, null))
        // With null JSON the coupon parser must not be picked; this holds whether parserFor
        // returns some other parser or null.
        assertFalse(parserFor(410, null) is CouponRefParser)
    }
}
