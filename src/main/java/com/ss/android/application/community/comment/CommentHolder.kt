/*
 * Holds the comment panel factory, which defaults to CommentPanelFactory and can be read from
 * outside but set only inside this object.
 */
package com.ss.android.application.community.comment

import com.ss.android.application.community.CommentFactory

object CommentHolder {
    private var commentViewFactory: CommentFactory<CommentView> = CommentViewProvider
    var commentDialogFactory: CommentFactory<CommentPanel> = CommentPanelFactory
        private set
}
