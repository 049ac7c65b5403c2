package com.ss.android.application.article.detail.newdetail.comment

import com.ss.android.application.commentbusiness.comment.CommentTarget

/**
 * The comment target of a detail page: the group (item) its comments are on.
 */
class DetailCommentTarget(private val groupId: Long) : CommentTarget {
    override fun getGroupId(): Long = groupId
}
