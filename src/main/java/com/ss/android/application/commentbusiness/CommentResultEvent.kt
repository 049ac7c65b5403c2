package com.ss.android.application.commentbusiness

/**
 * Posted when a comment was sent or deleted on item [groupId]: [commentCount] is the item's new
 * count, or negative when unknown, and [countDelta] the change.
 */
class CommentResultEvent(
    val isSuccess: Boolean,
    val groupId: Long,
    var commentCount: Int,
    val countDelta: Int
)
