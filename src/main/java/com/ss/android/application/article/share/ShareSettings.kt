package com.ss.android.application.article.share

/**
 * The share switches and the hook told when a share starts.
 */
interface ShareSettings {
    fun isShareEnabled(): Boolean

    fun isSummaryShareEnabled(): Boolean

    fun onShareStart()
}
