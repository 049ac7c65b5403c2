package com.ss.android.application.app.search

import android.os.SystemClock
import com.ss.android.framework.statistic.event.EventReporter
import org.json.JSONObject

/**
 * Tracks how long the category panel, which covers the search tip, stays open: the time is
 * reported when the panel closes, with how long the search tip is set to show.
 */
object SearchTracker {
    private var panelShownAt = 0L

    fun onCategoryPanelShown() {
        panelShownAt = SystemClock.elapsedRealtime()
    }

    /** The panel closed; nothing is reported when it was not seen opening. */
    fun onCategoryPanelHidden(searchTipDuration: Long) {
        if (panelShownAt == 0L) {
            return
        }
        val stayTime = SystemClock.elapsedRealtime() - panelShownAt
        panelShownAt = 0L
        EventReporter.record("category_panel_stay", JSONObject()
            .put("stay_time", stayTime)
            .put("search_tip_duration", searchTipDuration))
    }
}
