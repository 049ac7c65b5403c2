/*
 * Contract for sharing a summary from an Activity; the empty companion object lets extensions be
 * declared on it.
 */
package com.ss.android.application.article.share.core

import android.app.Activity
import com.ss.android.share.IShareSummary

/**
 * 分享执行器，负责用给定的 Activity 分享 share summary
 */
interface ShareExecutor {

    fun shareSummary(
        activity: Activity,
        summary: IShareSummary
    )

    companion object

}
