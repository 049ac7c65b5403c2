/*
 * Parses feed cards of type 82 into topic recommend models. A card matches only when the JSON
 * object is non-null and the model accepts it as valid. Parsing deserializes the raw data string
 * with Gson and ignores the CellRef and the JSON object.
 */
package com.ss.android.article.topicrecommend

import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.article.parser.ArticleCardParser
import com.ss.android.buzz.feed.data.TopicRecommendModel
import com.ss.android.card.CardItem
import com.ss.android.utils.GsonProvider
import org.json.JSONObject

class TopicRecommendParser : ArticleCardParser() {
    override fun parseCard(ref: CellRef?, json: JSONObject?, dataStr: String?): CardItem? {
        // The cast requires the model to be a CardItem; a null model passes through as null.
        return parseModel(ref, json, dataStr) as CardItem?
    }

    override fun getCardType(): Int {
        return 82
    }

    override fun isCardType(viewType: Int, json: JSONObject?): Boolean {
        if (json == null) {
            return false
        }
        return if (viewType == getCardType()) {
            TopicRecommendModel.isValid(json)
        } else {
            false
        }
    }

    override fun parseModel(ref: CellRef?, json: JSONObject?, dataStr: String?): TopicRecommendModel? {
        return GsonProvider.getDefaultGson().fromJson(dataStr, TopicRecommendModel::class.java)
    }
}
