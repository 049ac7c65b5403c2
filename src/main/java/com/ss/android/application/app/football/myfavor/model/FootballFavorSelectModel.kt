package com.ss.android.application.app.football.myfavor.model

import com.google.gson.annotations.SerializedName
import com.ss.android.application.app.football.entity.FootballLeagueItemModel
import com.ss.android.application.app.football.entity.FootballTeamItemModel

/** The favourites sheet's data: each league with its teams (and whether the user follows them). */
class FootballFavorSelectModel {
    @SerializedName("items")
    var items: List<LeagueTeams>? = null

    /** A league and its teams. */
    class LeagueTeams {
        @SerializedName("league")
        var league: FootballLeagueItemModel? = null

        @SerializedName("teams")
        var teamsList: List<FootballTeamItemModel> = emptyList()
    }
}
