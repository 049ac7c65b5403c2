package com.ss.android.application.app.football.entity

import com.ss.android.card.CardItem
import java.io.Serializable

/**
 * The football match card of the feed (card type 418), as Gson reads it from the cell data.
 */
class FootballMatchFeedCardModel : CardItem, Serializable
