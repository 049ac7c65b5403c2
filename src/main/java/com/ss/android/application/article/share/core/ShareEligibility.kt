/*
 * Decides whether a summary may be shared: the summary must report itself shareable, and both the
 * summary-share switch and the global share switch from ShareSettings must be on.
 */
package com.ss.android.application.article.share.core

import com.bytedance.i18n.registry.ComponentRegistry
import com.ss.android.application.article.share.ShareSettings
import com.ss.android.share.IShareSummary

/**
 * 分享的资格审查器
 * 负责判定Item是否具备分享资格
 */
class ShareEligibility {

    companion object {

        /**
         * 判定文章是否可分享
         */
        @JvmStatic
        fun canShare(summary: IShareSummary): Boolean {
            val shareable = summary.isShareable()
            val summaryShareEnabled =
                ComponentRegistry.getOrThrow(ShareSettings::class.java)!!.isSummaryShareEnabled()
            // isShareEnabled is evaluated last and is skipped by short-circuit when either earlier
            // flag is false.
            return shareable && summaryShareEnabled && isShareEnabled()
        }

        @JvmStatic
        fun isShareEnabled(): Boolean {
            return ComponentRegistry.getOrThrow(ShareSettings::class.java)!!.isShareEnabled()
        }
    }
}
