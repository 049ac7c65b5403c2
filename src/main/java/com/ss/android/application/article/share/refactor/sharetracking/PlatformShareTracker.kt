/*
 * Reports share-lifecycle callbacks as tracking events: each override picks a fixed event name and
 * forwards the caller's event map unchanged through reportEvent. onCancel, onFail and onPrepare
 * all use the same result event name, and no override reads the throwable, shareContext or model
 * it receives.
 */
package com.ss.android.application.article.share.refactor.sharetracking

import com.ss.android.application.article.share.refactor.event.ShareEventReporter
import com.ss.android.buzz.event.BuzzEvents
import com.ss.android.framework.statistic.event.StatisticEvent2
import com.ss.i18n.share.model.IShareModel
import com.ss.i18n.share.service.ShareCallback

object PlatformShareTracker : ShareCallback {
    override fun onStart(eventMap: Map<String, Any>, shareContext: Any) {
        reportEvent("rt_share_to_platform", eventMap)
    }

    override fun onCancel(eventMap: Map<String, Any>, cancelReason: Throwable, shareContext: Any, model: IShareModel?) {
        reportEvent("rt_share_to_platform_result", eventMap)
    }

    override fun onSuccess(eventMap: Map<String, Any>, shareContext: Any, model: IShareModel?) {
        reportEvent("on_enter_share_sdk", eventMap)
    }

    override fun onFail(eventMap: Map<String, Any>, exception: Throwable, shareContext: Any, model: IShareModel?) {
        reportEvent("rt_share_to_platform_result", eventMap)
    }

    override fun onComplete(eventMap: Map<String, Any>, shareContext: Any, model: IShareModel?) {
        reportEvent("prepare_landing_share", eventMap)
    }

    override fun onPrepare(eventMap: Map<String, Any>, shareContext: Any, model: IShareModel?) {
        reportEvent("rt_share_to_platform_result", eventMap)
    }


    /**
     * Builds a ShareTrackEvent from the name and map, casts it to StatisticEvent2 and passes it to
     * ShareEventReporter.report, so each event's contents depend only on these two arguments.
     */
    private fun reportEvent(eventName: String, eventMap: Map<String, Any>) {
        ShareEventReporter.report(BuzzEvents.ShareTrackEvent(eventName, eventMap) as StatisticEvent2)
    }
}
