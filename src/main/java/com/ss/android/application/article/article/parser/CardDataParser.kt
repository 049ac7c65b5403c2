package com.ss.android.application.article.article.parser

import com.ss.android.application.article.article.CellRef
import com.ss.android.card.CardItem
import org.json.JSONObject

/**
 * Turns the data of one feed cell of a given card type into a card model.
 */
interface CardDataParser {
    fun getCardType(): Int

    /**
     * Whether this parser reads cells of the given type with the given JSON.
     */
    fun isCardType(cardType: Int, obj: JSONObject?): Boolean

    fun parseCard(card: CellRef?, obj: JSONObject?, itemJson: String?): CardItem?
}
