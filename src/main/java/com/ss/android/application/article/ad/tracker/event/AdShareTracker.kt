package com.ss.android.application.article.ad.tracker.event

import com.ss.android.application.article.ad.model.ad.AdInfo
import com.ss.android.framework.statistic.event.EventReporter
import com.ss.android.framework.statistic.event.StatisticEvent

/**
 * Tracks the shares of ads: each share of an ad is reported as an "ad_share" event with the ad's
 * id and log extra.
 */
object AdShareTracker {
    @JvmStatic
    fun trackShare(adInfo: AdInfo?) {
        if (adInfo == null) {
            return
        }
        val event = StatisticEvent("ad_share")
        event.combineMapV3(mapOf("ad_id" to adInfo.id, "log_extra" to adInfo.logExtra))
        EventReporter.report(event)
    }
}
