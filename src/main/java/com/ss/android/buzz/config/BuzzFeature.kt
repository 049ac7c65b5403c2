package com.ss.android.buzz.config

/**
 * Whether the Buzz features are switched on for this session.
 */
object BuzzFeature {
    @Volatile
    var enabled: Boolean = false
}
