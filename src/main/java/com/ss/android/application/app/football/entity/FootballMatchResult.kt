package com.ss.android.application.app.football.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** The score of a match that started: the home and the away team's goals. */
class FootballMatchResult : Serializable {
    @SerializedName("home_score")
    var homeScore: Int = 0

    @SerializedName("away_score")
    var awayScore: Int = 0
}
