package com.ss.android.application.app.core

import com.ss.android.buzz.BuzzSpModel

/**
 * Counts what the user did today: a "share" adds one to today's shares, which the share settings
 * (minimum shares before an apk goes along) read.
 */
object StatsReporter {
    @JvmStatic
    fun record(count: Int, name: String) {
        if (name == "share") {
            BuzzSpModel.buzzTodayShareTimes.value = BuzzSpModel.buzzTodayShareTimes.value + count
        }
    }
}
