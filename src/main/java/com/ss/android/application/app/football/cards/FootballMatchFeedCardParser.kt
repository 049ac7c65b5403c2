/*
 * Turns feed cards of type 418 into a FootballMatchFeedCardModel. isCardType accepts an entry only
 * when its JSON object is non-null and its type equals getCardType. parseCard builds the model by
 * Gson-deserialising the itemJson string alone, through parseMatchModel, which subclasses can
 * reuse.
 */
package com.ss.android.application.app.football.cards

import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.article.parser.ArticleCardParser
import com.ss.android.application.app.football.entity.FootballMatchFeedCardModel
import com.ss.android.card.CardItem
import com.ss.android.utils.GsonProvider
import org.json.JSONObject

class FootballMatchFeedCardParser : ArticleCardParser() {

    override fun parseCard(card: CellRef?, obj: JSONObject?,
                           itemJson: String?): CardItem? {
        return parseMatchModel(card, obj, itemJson)
    }

    protected fun parseMatchModel(card: CellRef?, obj: JSONObject?, itemJson: String?): FootballMatchFeedCardModel {
        return GsonProvider.getDefaultGson().fromJson(itemJson, FootballMatchFeedCardModel::class.java)
    }

    override fun isCardType(cardType: Int, obj: JSONObject?): Boolean {
        if (obj == null) {
            return false
        }
        return cardType == getCardType()
    }

    override fun getCardType(): Int {
        return 418
    }

}
