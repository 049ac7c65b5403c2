package com.ss.android.application.social.impl

import com.ss.android.application.article.share.ShareSettings

/**
 * Sharing is on in this build, for articles and for share summaries alike. Nothing has to be
 * prepared when a share starts.
 */
class ShareSettingsImpl : ShareSettings {
    override fun isShareEnabled(): Boolean = true

    override fun isSummaryShareEnabled(): Boolean = true

    override fun onShareStart() {
    }
}
