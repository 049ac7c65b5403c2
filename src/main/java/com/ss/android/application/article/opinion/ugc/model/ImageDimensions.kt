package com.ss.android.application.article.opinion.ugc.model

import com.google.gson.annotations.SerializedName

/**
 * The two permissions sent with a post or repost: who may see it (primary) and who may comment on
 * it (secondary), as BuzzGroupPermission holds them.
 */
class ImageDimensions(
    @SerializedName("visibility") private val primaryPermission: Int,
    @SerializedName("comment_permission") private val secondaryPermission: Int
) {
    fun getPrimaryPermission(): Int = primaryPermission

    fun getSecondaryPermission(): Int = secondaryPermission
}
