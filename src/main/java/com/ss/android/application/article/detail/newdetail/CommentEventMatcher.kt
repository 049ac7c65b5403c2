package com.ss.android.application.article.detail.newdetail

import com.ss.android.application.commentbusiness.CommentResultEvent

/**
 * Tells whether a comment event is about a page's own group.
 */
object CommentEventMatcher {
    @JvmStatic
    fun isSameGroup(groupId: Long, event: CommentResultEvent): Boolean = groupId > 0 && event.groupId == groupId
}
