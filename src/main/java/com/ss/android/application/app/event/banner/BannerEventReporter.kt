package com.ss.android.application.app.event.banner

import android.content.Context
import com.ss.android.framework.statistic.event.EventReporter
import org.json.JSONObject

/**
 * The statistics of the Me tab's banner: it was shown, it was tapped.
 */
object BannerEventReporter {
    @JvmStatic
    fun reportShow(context: Context?) {
        EventReporter.record("me_tab_banner_show", JSONObject())
    }

    @JvmStatic
    fun reportClick(context: Context?) {
        EventReporter.record("me_tab_banner_click", JSONObject())
    }
}
