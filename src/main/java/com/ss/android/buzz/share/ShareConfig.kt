package com.ss.android.buzz.share

import com.ss.android.buzz.BuzzSpModel

/** Share settings read at start from BuzzSpModel. */
object ShareConfig {
    @Volatile
    var apkShareIntervalHours: Int = 0
        private set

    fun init() {
        apkShareIntervalHours = BuzzSpModel.apkShareEnableInterval.value
    }
}
