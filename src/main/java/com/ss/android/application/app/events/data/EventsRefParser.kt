/*
 * Turns feed cells of type 411 into EventsRefModel. It hands the raw cell string to the shared
 * Gson instance, and parseCard simply forwards to parseModel.
 */
package com.ss.android.application.app.events.data

import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.article.parser.ArticleCardParser
import com.ss.android.card.CardItem
import com.ss.android.utils.GsonProvider
import org.json.JSONObject

class EventsRefParser : ArticleCardParser() {
    override fun parseCard(cellRef: CellRef?, jsonObject: JSONObject?, cellData: String?): CardItem? {
       return parseModel(cellRef,jsonObject,cellData)
    }

    /**
     * A null JSON object is rejected before the type check, so only a non-null cell whose type
     * equals 411 matches.
     */
    override fun isCardType(i: Int, jsonObject: JSONObject?): Boolean {
        if (jsonObject == null) {
            return false
        }
        return i == type
    }

    val type: Int
        get() = 411

    override fun getCardType(): Int = type

    override fun parseModel(cellRef: CellRef?, jsonObject: JSONObject?, feedData: String?): EventsRefModel {
        // Gson reads the feedData text, so the JSONObject argument plays no part in the result.
        return GsonProvider.getDefaultGson().fromJson(feedData, EventsRefModel::class.java)
    }
}
