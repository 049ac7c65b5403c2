package com.ss.android.application.article.share.base

/**
 * A dialog shown during a share (such as the download's progress); its listener hears it go away.
 */
interface ShareDialogBase {
    interface DismissListener {
        fun onDismiss()
    }
}
