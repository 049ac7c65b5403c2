package com.ss.android.application.app.football.entity

import com.google.gson.annotations.SerializedName
import com.ss.android.application.subscribe.model.SubscribeHashtagItem

/**
 * One entry of a football followed-teams list: a team (itemType 1), a hashtag (itemType 2) or a
 * league (itemType 3), by id, with its name, description and picture, whether the user follows it,
 * and its count of updates.
 */
class FootballTeamItemModel(
    @SerializedName("id") val id: String?,
    @SerializedName("name") val name: String?,
    @SerializedName("description") val description: String?,
    @SerializedName("image") val image: ProfileImageItem?,
    @SerializedName("has_subscribe") var hasSubscribe: Boolean,
    @SerializedName("update_count") val updateCount: Int,
    @SerializedName("item_type") val itemType: Int
) {
    /** Whether it has updates the user has not seen (the row's red dot). */
    val hasUpdate: Boolean get() = updateCount > 0

    fun isTeam(): Boolean = itemType == 1

    fun isLeague(): Boolean = itemType == 3

    fun toSubscribeFootballTeamItem(): SubscribeHashtagItem =
        SubscribeHashtagItem(id?.toLongOrNull() ?: 0L, name, image?.image, false, true, if (hasSubscribe) 1 else 0)

    fun toSubscribeFootballLeagueItem(): SubscribeHashtagItem =
        SubscribeHashtagItem(id?.toLongOrNull() ?: 0L, name, image?.image, false, false, if (hasSubscribe) 1 else 0)
}
