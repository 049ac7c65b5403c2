package com.ss.android.application.article.share

import android.app.Activity
import com.ss.android.share.IShareSummary

/**
 * The share switches and the hook told when a share starts.
 */
interface ShareSettings {
    fun isShareEnabled(): Boolean

    fun isSummaryShareEnabled(): Boolean

    fun onShareStart()

    /** Adds what this share's settings say to the share's parameters, before a handler runs it. */
    fun prepare(activity: Activity, summary: IShareSummary, params: MutableMap<String, Any>)
}
