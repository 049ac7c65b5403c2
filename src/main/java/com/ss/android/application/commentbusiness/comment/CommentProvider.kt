package com.ss.android.application.commentbusiness.comment

/** The comments a page's comment dialogs write to and show: those of one item. */
interface CommentProvider : CommentListProvider {
    /** A page (such as a feed list) that tells its comment dialogs which item they are for. */
    interface Host {
        fun getCommentProvider(): CommentProvider
    }
}
