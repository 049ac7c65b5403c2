package com.ss.android.buzz.feed

import com.ss.android.framework.AppInit

/** Reads the feed's cached first page key early, so the first feed shows sooner. */
object FeedPreloader {
    @Volatile
    var lastCategory: String? = null
        private set

    fun preload() {
        lastCategory = AppInit.sApplication.getSharedPreferences("feed_preload", 0).getString("last_category", null)
    }
}
