package com.ss.android.application.article.share.videochoose

/**
 * Hears what the user picked in the video choose dialog: the video's link, the video file, or
 * nothing (the dialog closed).
 */
interface VideoChooseListener {
    fun onLinkChosen()

    fun onFileChosen(fromDialog: Boolean)

    fun onCancelled()
}
