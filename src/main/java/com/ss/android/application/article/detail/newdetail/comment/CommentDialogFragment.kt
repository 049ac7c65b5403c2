package com.ss.android.application.article.detail.newdetail.comment

import android.os.Bundle
import com.ss.android.application.commentbusiness.comment.CommentProvider

/**
 * The comment dialog of a feed list: it writes on the item its host (the parent fragment, else the
 * activity) names through its CommentProvider, else on the item of its arguments.
 */
class CommentDialogFragment : CommentRepostDialog() {
    override fun groupId(args: Bundle): Long {
        val host = (parentFragment as? CommentProvider.Host) ?: (activity as? CommentProvider.Host)
        val provided = host?.getCommentProvider()?.getGroupId() ?: 0L
        return if (provided > 0) provided else super.groupId(args)
    }

    /** The item id from the same provider as the group id, else from the arguments. */
    override fun itemId(args: Bundle): Long {
        val host = (parentFragment as? CommentProvider.Host) ?: (activity as? CommentProvider.Host)
        val provider = host?.getCommentProvider()
        return if (provider != null && provider.getGroupId() > 0) provider.getItemId() else super.itemId(args)
    }
}
