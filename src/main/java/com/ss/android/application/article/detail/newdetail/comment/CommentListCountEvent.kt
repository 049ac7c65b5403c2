package com.ss.android.application.article.detail.newdetail.comment

import com.ss.android.application.commentbusiness.comment.CommentItem

/**
 * Posted when a comment list gains or loses a comment: [action] is ACTION_ADD or ACTION_DELETE.
 */
class CommentListCountEvent(val commentItem: CommentItem?, val action: Int) {
    companion object {
        const val ACTION_ADD = 0
        const val ACTION_DELETE = 1
    }
}
