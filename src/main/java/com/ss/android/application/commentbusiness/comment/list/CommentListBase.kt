package com.ss.android.application.commentbusiness.comment.list

import com.ss.android.application.commentbusiness.comment.CommentListDisplayType
import com.ss.android.application.commentbusiness.comment.CommentListProvider

/** A comment list of one item, shown the normal way unless a page says otherwise. */
abstract class CommentListBase : CommentListProvider {
    override fun getDisplayType(): CommentListDisplayType = CommentListDisplayType.NORMAL

    override fun getAggrType(): Int = 0
}
