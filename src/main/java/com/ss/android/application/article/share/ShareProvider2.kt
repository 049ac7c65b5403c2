package com.ss.android.application.article.share

import android.content.Context
import com.ss.android.share.IShareSummary

/**
 * Registered provider of a [ShareHandler] for a share; null when it has nothing to add.
 */
interface ShareProvider2 {
    fun createShareHandler(context: Context, summary: IShareSummary): ShareHandler?
}
