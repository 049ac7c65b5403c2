package com.ss.android.application.app.coupon.data

import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.article.parser.ArticleCardParser
import com.ss.android.card.CardItem
import com.ss.android.utils.GsonProvider
import org.json.JSONObject

/**
 * Reads the coupon cards of the feed (cell type 410) into a CouponRefModel, the way
 * EventsRefParser reads the event cards (411).
 */
class CouponRefParser : ArticleCardParser() {
    override fun parseCard(cellRef: CellRef?, jsonObject: JSONObject?, cellData: String?): CardItem? {
        return parseModel(cellRef, jsonObject, cellData)
    }

    /**
     * Matches only when a JSON object is present and the type is 410.
     */
    override fun isCardType(i: Int, jsonObject: JSONObject?): Boolean {
        if (jsonObject == null) {
            return false
        }
        return i == type
    }

    val type: Int
        get() = 410

    override fun getCardType(): Int = type

    override fun parseModel(cellRef: CellRef?, jsonObject: JSONObject?, feedData: String?): CouponRefModel? {
        return GsonProvider.getDefaultGson().fromJson(feedData, CouponRefModel::class.java)
    }
}
