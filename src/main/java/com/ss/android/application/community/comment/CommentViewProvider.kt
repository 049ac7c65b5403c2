/*
 * Factory that returns a new EmptyCommentView on each create call; the view class declares no
 * members of its own.
 */
package com.ss.android.application.community.comment

import com.ss.android.application.community.CommentFactory

object CommentViewProvider : CommentFactory<CommentView> {

    override fun create(): CommentView {
        return EmptyCommentView()
    }

    private class EmptyCommentView : CommentView
}
