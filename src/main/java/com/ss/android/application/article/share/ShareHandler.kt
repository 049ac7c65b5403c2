package com.ss.android.application.article.share

/**
 * Something a share shows around the share itself, such as a guide; shown when the share starts
 * and dismissed when it ends.
 */
interface ShareHandler {
    fun show()

    fun dismiss()
}
