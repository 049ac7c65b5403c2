package com.ss.android.application.community.comment

/**
 * A community page's comment view, as CommentViewProvider makes it. It has no members of its own:
 * the default one is empty.
 */
interface CommentView
