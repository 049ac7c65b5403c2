package com.ss.android.application.article.detail.newdetail.comment

/**
 * What a comment (or repost) box is written on: the item's group and item ids, its aggregation
 * type, the root item it came from, and the title and cover shown in the box.
 */
data class RepostDataArgs(
    val isRepost: Boolean,
    val title: String?,
    val aggrType: Int,
    val groupId: Long,
    val itemId: Long,
    val rootGroupId: Long,
    val rootItemId: Long,
    val coverUrl: String?,
    val authorName: String?,
    val mediaType: Int
)
