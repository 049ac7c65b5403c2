package com.ss.android.application.app.football.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One match card as the server gives it (the match detail, an item of the 418 feed card): the
 * match, its league, the tabs the match page shows and the match's share link.
 */
class FootballMatchFeedCardItemModel : Serializable {
    @SerializedName("match")
    var match: FootballMatchItemModel? = null

    @SerializedName("league")
    var league: FootballLeagueItemModel? = null

    @SerializedName("tabs")
    var tabs: List<Tab>? = null

    @SerializedName("share_url")
    var shareUrl: String? = null

    /** A tab of the match page: its id and title. */
    class Tab : Serializable {
        @SerializedName("id")
        var id: Int = 0

        @SerializedName("name")
        var name: String? = null
    }
}
