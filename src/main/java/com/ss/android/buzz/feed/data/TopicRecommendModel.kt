package com.ss.android.buzz.feed.data

import com.google.gson.annotations.SerializedName
import com.ss.android.card.CardItem
import org.json.JSONObject

/** The model of a topic recommendation card (cell type 82); a forum style other than 0 draws it as a forum. */
class TopicRecommendModel : CardItem {
    @SerializedName("forum_style")
    private var forumStyle: Int = 0

    fun getForumStyle(): Int = forumStyle

    companion object {
        /** A card's JSON is a topic recommendation when it names at least one topic. */
        @JvmStatic
        fun isValid(json: JSONObject): Boolean = json.optJSONArray("topics")?.length() ?: 0 > 0
    }
}
