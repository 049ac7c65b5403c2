package com.ss.android.application.app.football.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A football match: id, name ("Home vs Away"), its two teams (home first), status (1, 3-6
 * upcoming; 2 and 9 playing; 7, 8 over), start time in epoch seconds, the seconds between
 * refreshes while it plays, its score and whether the user set its reminder.
 */
class FootballMatchItemModel : Serializable {
    @SerializedName("id")
    var id: String? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("teams")
    var teams: List<FootballTeamItemModel>? = null

    @SerializedName("status")
    var status: Int? = null

    @SerializedName("start_time")
    var startTime: Long = 0

    @SerializedName("interval")
    var interval: Int = 0

    @SerializedName("match_result")
    var matchResult: FootballMatchResult? = null

    @SerializedName("subscribed")
    var subscribed: Boolean = false
}
