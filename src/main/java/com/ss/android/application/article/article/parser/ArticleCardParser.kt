package com.ss.android.application.article.article.parser

import com.ss.android.application.article.article.CellRef
import com.ss.android.card.CardItem
import org.json.JSONObject

/**
 * Base of the card parsers: parseCard hands out the model that parseModel reads, when that model is
 * a CardItem, and null otherwise.
 */
abstract class ArticleCardParser : CardDataParser {

    open fun parseModel(cellRef: CellRef?, jsonObject: JSONObject?, feedData: String?): Any? = null

    override fun parseCard(card: CellRef?, obj: JSONObject?, itemJson: String?): CardItem? {
        return parseModel(card, obj, itemJson) as? CardItem
    }
}
