/*
 * Contract for showing a comment panel; show has an empty default body, so an implementation that
 * doesn't override it does nothing.
 */
package com.ss.android.application.community.comment

import androidx.fragment.app.FragmentManager

interface CommentPanel {
    fun show(manager: FragmentManager, commentContext: CommentContext, commentEnable: Boolean) {}
}
