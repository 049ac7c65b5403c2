package com.ss.android.application.commentbusiness.comment

/** What a comment list shows: the comments of one item, in a display type. */
interface CommentListProvider {
    fun getDisplayType(): CommentListDisplayType

    fun getAggrType(): Int

    fun getGroupId(): Long

    fun getItemId(): Long

    /** A page that hosts a comment list and tells it what to show. */
    interface Config {
        fun getCommentListProvider(): CommentListProvider
    }
}
