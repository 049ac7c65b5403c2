/*
 * Collects the dialog's theme, context and listener through chained setters, in any order, and
 * hands them to the dialog on build.
 */
package com.ss.android.application.article.share.videochoose

import android.content.Context

/**
 * Builds a [VideoChooseDialog] from its theme, context and listener.
 */
class VideoChooseDialogBuilder {
    private var theme = 0
    private var context: Context? = null
    private var listener: VideoChooseListener? = null

    fun setTheme(theme: Int) = apply { this.theme = theme }

    fun setContext(context: Context) = apply { this.context = context }

    fun setListener(listener: VideoChooseListener) = apply { this.listener = listener }

    /**
     * Throws IllegalStateException without setContext; an unset theme stays 0 and listener null.
     */
    fun build(): VideoChooseDialog =
        VideoChooseDialog(context ?: throw IllegalStateException("no context"), theme, listener)
}
