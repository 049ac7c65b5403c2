package com.ss.android.commentcore

import com.ss.android.application.commentbusiness.comment.CommentItem
import com.ss.android.buzz.BuzzComment

/** Turns a comment of a comment list into the comment a feed item carries. */
object CommentConverter {
    @JvmStatic
    fun toBuzzComment(comment: CommentItem): BuzzComment =
        BuzzComment(comment.mId, comment.mGroupId, comment.mUserName, comment.mText, comment.mCreateTime)

    /** The comment as the item's top ("god") comment, which is the same kind of comment. */
    @JvmStatic
    fun toGodComment(comment: CommentItem): BuzzComment = toBuzzComment(comment)
}
