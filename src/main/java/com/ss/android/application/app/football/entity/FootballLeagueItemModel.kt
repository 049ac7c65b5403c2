package com.ss.android.application.app.football.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** A football league (a hashtag of forum type 4): id, name and logo. */
class FootballLeagueItemModel : Serializable {
    @SerializedName("id")
    var id: String? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("image")
    var image: ProfileImageItem? = null
}
