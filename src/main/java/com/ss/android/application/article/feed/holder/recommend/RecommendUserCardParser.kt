/*
 * Gson maps the item JSON string onto RecommendUserCard. A null result or an empty account list
 * yields no card. A kept cell gets a key built from the cell type and the first account's media
 * id.
 */
package com.ss.android.application.article.feed.holder.recommend

import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.article.parser.CardDataParser
import com.ss.android.card.CardItem
import com.ss.android.utils.GsonProvider
import org.json.JSONObject

/**
 * Reads recommended-account cells (type 420): their "users", of which there must be one at least.
 */
class RecommendUserCardParser : CardDataParser {
    override fun getCardType(): Int = RecommendUserCard.CELL_TYPE

    override fun isCardType(cardType: Int, obj: JSONObject?): Boolean = obj != null && cardType == RecommendUserCard.CELL_TYPE

    override fun parseCard(card: CellRef?, obj: JSONObject?, itemJson: String?): CardItem? {
        val model = GsonProvider.getDefaultGson().fromJson(itemJson, RecommendUserCard::class.java)
        if (model?.users.isNullOrEmpty()) {
            return null
        }
        // A first account with media id 77 gives the key "420-77".
        card?.key = "${RecommendUserCard.CELL_TYPE}-${model.users[0].mediaId}"
        return model
    }
}
