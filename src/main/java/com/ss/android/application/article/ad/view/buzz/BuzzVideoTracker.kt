/*
 * Turns player callbacks into ad log events posted on AdEventBus. Each event is built from the ad
 * with a label, a tag taken from the title and the video category, so events sent before onTitle
 * carry an empty tag. Progress ratios drive quartile callbacks that fire once each until
 * resetState, which onPlayOver calls after posting play_over. The play order counts up through
 * incrementPlayOrder and goes back to 1 after a break. Subclasses override the quartile and reset
 * hooks to add their own tracking, and nothing is posted when the ad is null.
 */
package com.ss.android.application.article.ad.view.buzz

import com.ss.android.application.article.ad.model.ad.AdLogItemParams
import com.ss.android.application.article.ad.model.ad.AdTracker
import com.ss.android.application.article.ad.model.ad.AdTracker.VideoInfo
import com.ss.android.application.article.video.EmptyPlaybackListener
import com.ss.android.application.article.video.VideoPlayer
import com.ss.android.framework.event.AdEventBus

/**
 * Track video playback events.
 */
@Suppress("Detekt.EmptyFunctionBlock")
open class BuzzVideoTracker(
    private val manager: VideoPlayer?,
    val ad: AdTracker?
) : EmptyPlaybackListener() {

    private var trackingInfo: VideoInfo? = ad?.videoInfo
    private var quartile1Reached = false
    private var midpointReached = false
    private var quartile3Reached = false
    private var eventTag = ""

    /**
     * Added as play_order to every event except mute and unmute.
     */
    private var playOrder = 1

    /**
     * A null player or a negative value reads as 0, here and in duration.
     */
    private val playedMillis: Long get() = manager.takeIf { it != null && it.playedMillis >= 0 }?.playedMillis ?: 0

    protected val duration: Long get() = manager.takeIf { it != null && it.duration >= 0 }?.duration ?: 0

    /**
     * Integer percent, truncated; for example, 4500 of 10000 ms gives 45, and a zero duration
     * gives 0 instead of dividing.
     */
    private val percentPlayed: Long get() {
        val duration = duration
        return if (duration > 0) playedMillis * 100 / duration else 0
    }

    /**
     * Does nothing when ad is null; play_order is added on top of the given labels and extras.
     */
    protected fun sendEvent(label: String, extraInfo: Map<String, Any>?) {
        ad?.run {
            AdLogItemParams(label, eventTag, "video", extraInfo).apply {
                addParam("play_order", playOrder)
                AdEventBus.post(buildEvent(this))
            }
        }
    }

    override fun setVolume(volume: Float) {
        ad?.run {
            AdLogItemParams("play", eventTag, "video").apply {
                addParam("playervol", volume)
                addParam("play_order", playOrder)
                AdEventBus.post(buildEvent(this))
            }
        }
    }

    override fun onScale(scale: Float) {
        ad?.run {
            AdLogItemParams("auto_play", eventTag, "video").apply {
                // Scale events are logged as auto_play with the volume fixed at 0.
                addParam("playervol", 0.0f)
                addParam("play_order", playOrder)
                AdEventBus.post(buildEvent(this))
            }
        }
    }

    override fun incrementPlayOrder() {
        playOrder++
    }

    open fun resetState() {
        quartile1Reached = false
        midpointReached = false
        quartile3Reached = false
    }

    override fun onPlayOver() {
        HashMap<String, Any>().apply {
            put("video_length", duration)
            // play_over always reports 100 percent, with the full duration as the played time.
            put("percent", 100)
            put("duration", duration)
        }.also { sendEvent("play_over", it) }
        resetState()
    }

    override fun onPlayPause() {
        sendEvent("play_pause", null)
    }

    override fun onPlayBreak() {
        HashMap<String, Any>().apply {
            put("video_length", duration)
            put("percent", percentPlayed)
            // Unlike play_over, the duration here is the time actually played.
            put("duration", playedMillis)
        }.also { sendEvent("play_break", it) }
        playOrder = 1
    }

    override fun onPlayContinue() {
        sendEvent("play_continue", null)
    }

    override fun onFullScreenChange(mute: Boolean, volume: Float) {
        val label = if (mute) "mute" else "unmute"
        ad?.run {
            AdLogItemParams(label, eventTag, "video").apply {
                // Mute events carry no volume.
                if (!mute) {
                    addParam("playervol", volume)
                }
                AdEventBus.post(buildEvent(this))
            }
        }
    }

    override fun onTitle(title: String) {
        eventTag = title
    }

    override fun onProgress(played: Long, duration: Long) {
        // For example, 3000 of 10000 gives 0.3, which passes only the first-quartile check.
        val progress = 1.0F * played / duration
        checkQuartiles(progress)
    }

    private fun checkQuartiles(progress: Float) {
        // The checks are independent, so a jump from below 0.25 to 0.8 fires all three callbacks
        // in order within one call.
        if (progress >= 0.25f && !quartile1Reached) {
            onFirstQuartile()
            quartile1Reached = true
        }
        if (progress >= 0.5f && !midpointReached) {
            onMidpoint()
            midpointReached = true
        }
        if (progress >= 0.75f && !quartile3Reached) {
            onThirdQuartile()
            quartile3Reached = true
        }
    }

    /**
     * Overrides should call super to keep posting the base event.
     */
    protected open fun onFirstQuartile() {
        sendEvent("firstquartile", null)
    }

    protected open fun onMidpoint() {
        sendEvent("midpoint", null)
    }

    protected open fun onThirdQuartile() {
        sendEvent("thirdquartile", null)
    }
}
