package com.ss.android.application.social.impl

import android.app.Activity
import com.ss.android.application.article.share.ShareSettings
import com.ss.android.application.article.share.base.SharePrefModel
import com.ss.android.share.IShareSummary

/**
 * Sharing is on in this build, for articles and for share summaries alike. Nothing has to be
 * done when a share starts; a share's parameters get the share mode the settings give.
 */
class ShareSettingsImpl : ShareSettings {
    override fun isShareEnabled(): Boolean = true

    override fun isSummaryShareEnabled(): Boolean = true

    override fun onShareStart() {
    }

    override fun prepare(activity: Activity, summary: IShareSummary, params: MutableMap<String, Any>) {
        params["share_mode"] = SharePrefModel.getInstance().getShareMode()
    }
}
