package com.ss.android.common.util

import com.ss.android.framework.statistic.event.EventReporter
import com.ss.android.socialbase.appdownloader.depend.IAppDownloadEventDepend
import org.json.JSONObject

/**
 * Reports the downloader's own events with the app's events.
 */
class AppDownloadEventDepend : IAppDownloadEventDepend {
    override fun onEvent(event: String, params: JSONObject) {
        EventReporter.record(event, params)
    }
}
