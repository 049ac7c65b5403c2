package com.ss.android.application.article.buzzad.manager

/**
 * The Buzz flavour's ad manager. Ads come from an outside ad service that is not in the build:
 * this stand-in only keeps whether it was initialised, and serves no ads.
 */
class BuzzAdManager private constructor() {
    @Volatile
    var initialized = false
        private set

    fun init() {
        initialized = true
    }

    companion object {
        private val instance = BuzzAdManager()

        fun getInstance(): BuzzAdManager = instance
    }
}
