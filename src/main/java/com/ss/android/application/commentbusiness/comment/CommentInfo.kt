/*
 * Read-only comment id, creation time and reply count, plus a provider interface returning one.
 */
package com.ss.android.application.commentbusiness.comment

interface CommentInfo {
    val commentId: Long
    val createTime: Long
    val replyCount: Int

    interface CommentInfoProvider {
        fun getComment(): CommentInfo
    }
}
