package com.ss.android.application.article.ad.event2.helper

import com.ss.android.application.article.ad.model.ad.AdTracker
import com.ss.android.framework.event.AdEventBus

/** Posts an ad's event, with an optional message, on the AdEventBus. */
object AdEventHelper {
    /** The tracker's log item of label, with msg as its error_message when given; nothing without a tracker. */
    @JvmStatic
    fun logEvent(tracker: AdTracker?, label: String, msg: String?) {
        tracker ?: return
        val extra = HashMap<String, Any>()
        msg?.let { extra["error_message"] = it }
        tracker.getLogItemWithExtra(label, extra)?.let { AdEventBus.post(it) }
    }
}
