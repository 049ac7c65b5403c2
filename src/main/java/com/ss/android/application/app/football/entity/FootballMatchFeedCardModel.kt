package com.ss.android.application.app.football.entity

import com.google.gson.annotations.SerializedName
import com.ss.android.card.CardItem
import java.io.Serializable

/**
 * The football match card of the feed (card type 418), as Gson reads it from the cell data: the
 * match cards of the carousel.
 */
class FootballMatchFeedCardModel : CardItem, Serializable {
    @SerializedName("items")
    var cards: MutableList<FootballMatchFeedCardItemModel>? = null
}
