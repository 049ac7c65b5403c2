package com.ss.android.application.commentbusiness.comment

/**
 * The item that comments written on a page go to.
 */
interface CommentTarget {
    fun getGroupId(): Long

    /** A page that names the item its comments go to. */
    interface Provider {
        fun getCommentTarget(): CommentTarget
    }
}
