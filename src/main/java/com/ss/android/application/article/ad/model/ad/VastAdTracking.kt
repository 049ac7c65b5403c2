package com.ss.android.application.article.ad.model.ad

/**
 * The tracking URLs of a VAST video ad, by playback event, and its errors: an ad tracker that
 * is one is pinged on each (BuzzVastEventHelper).
 */
interface VastAdTracking {
    val volumeUrls: List<String>
    val continueUrls: List<String>
    val pauseUrls: List<String>
    val playOverUrls: List<String>
    val viewableUrls: List<String>
    val firstQuartileUrls: List<String>
    val midpointUrls: List<String>
    val thirdQuartileUrls: List<String>

    /** The URLs of a mute (mute true) or an unmute. */
    fun getMuteUrls(mute: Boolean): List<String>

    /** The URLs to ping at an offset of the video, for a video of duration ms. */
    fun getProgressTrackings(duration: Long): List<ProgressTracking>

    /** Reports a VAST error code (402 media timeout, 405 media not playable). */
    fun markError(code: Int)

    /** A URL to ping once playback reaches offsetMillis. */
    class ProgressTracking(val offsetMillis: Long, val url: String) {
        var fired = false
    }
}
