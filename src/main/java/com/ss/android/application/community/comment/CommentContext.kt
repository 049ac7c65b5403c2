package com.ss.android.application.community.comment

/**
 * What a comment panel is shown for (CommentPanel.show). The build's only panel, the default
 * no-op one, reads nothing from it.
 */
class CommentContext
