/*
 * Factory that returns a new DefaultCommentPanel on each create call; that panel overrides
 * nothing, so showing it does nothing.
 */
package com.ss.android.application.community.comment

import com.ss.android.application.community.CommentFactory

object CommentPanelFactory : CommentFactory<CommentPanel> {
    override fun create(): CommentPanel {
        return DefaultCommentPanel()
    }

    private class DefaultCommentPanel : CommentPanel
}
