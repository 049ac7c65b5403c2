package com.ss.android.common.event

import com.ss.android.framework.statistic.event.EventReporter
import org.json.JSONObject

/**
 * Sends an event given by name and parameters to the app's statistics.
 */
object EventLogger {
    @JvmStatic
    fun onEvent(event: String, params: JSONObject) {
        EventReporter.record(event, params)
    }
}
