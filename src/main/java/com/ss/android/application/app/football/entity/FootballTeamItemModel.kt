package com.ss.android.application.app.football.entity

/**
 * One entry of a football followed-teams list: a team (itemType 1) or a hashtag (itemType 2), by
 * id, with its name, description and picture, whether the user follows it, and its count of
 * updates.
 */
class FootballTeamItemModel(
    val id: String?,
    val name: String?,
    val description: String?,
    val image: ProfileImageItem?,
    var hasSubscribe: Boolean,
    val updateCount: Int,
    val itemType: Int
)
