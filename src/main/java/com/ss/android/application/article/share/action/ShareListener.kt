package com.ss.android.application.article.share.action

import com.ss.android.share.IShareSummary
import com.ss.android.share.ShareException

/**
 * Hears an item's share as ArticleShareAction runs it: begun, its content ready, the other app
 * launched, then success, failure or cancel.
 */
interface ShareListener {
    fun onShareBegin(shareSummary: IShareSummary?)

    fun onShareContentReady(shareSummary: IShareSummary?)

    fun onShareLaunched(shareSummary: IShareSummary?)

    fun onShareSuccess(shareSummary: IShareSummary?)

    fun onShareFailed(shareSummary: IShareSummary?, e: ShareException?)

    fun onShareCancel(shareSummary: IShareSummary?)
}
