package com.ss.android.application.social.share

import android.app.Activity
import com.bytedance.i18n.registry.ComponentRegistry
import com.ss.android.application.article.share.ShareProvider2
import com.ss.android.application.article.share.core.ShareExecutor
import com.ss.android.share.IShareSummary

/**
 * Shares a summary through the registered share provider: shows what the provider makes for it
 * (such as the WhatsApp status guide). Without a provider, or when it has nothing for the summary,
 * nothing is shown.
 */
class ShareExecutorImpl : ShareExecutor {
    override fun shareSummary(activity: Activity, summary: IShareSummary) {
        ComponentRegistry.getOrNull(ShareProvider2::class.java)
            ?.createShareHandler(activity, summary)
            ?.show()
    }
}
