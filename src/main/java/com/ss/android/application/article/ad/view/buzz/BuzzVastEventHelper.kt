/*
 * Extends the base video tracker so that each playback callback first does the base event work and
 * then fires the matching VAST tracking URLs as fire-and-forget HTTP requests. Volume, scale,
 * pause, continue, break, mute and quartile callbacks map to URL lists on the ad when it is a
 * VastAdTracking; otherwise they only do the base work. Progress callbacks drive a one-time
 * viewability report and offset-based progress pings. Each ping is marked fired so it goes out
 * once, and onPlayOver sends any still pending up to the full duration. Viewability is reported
 * again only after resetState runs.
 */
package com.ss.android.application.article.ad.view.buzz

import com.ss.android.application.article.ad.event2.helper.AdEventHelper
import com.ss.android.application.article.ad.model.ad.AdModel
import com.ss.android.application.article.ad.model.ad.AdTracker
import com.ss.android.application.article.ad.model.ad.VastAdTracking
import com.ss.android.application.article.video.VideoPlayer
import com.ss.android.framework.retrofit.RetrofitClient
import com.ss.android.network.threadpool.ThreadPool
import com.ss.android.utils.kit.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class BuzzVastEventHelper(
    manager: VideoPlayer,
    ad: AdTracker
) : BuzzVideoTracker(manager, ad) {

    /**
     * Null when the ad is not a VastAdTracking, which makes every URL tracking call in this class
     * do nothing.
     */
    private val vastAd: VastAdTracking? = ad as? VastAdTracking

    /**
     * Set after the first viewability report and cleared only by resetState.
     */
    private var viewableReported = false

    override fun setVolume(volume: Float) {
        super.setVolume(volume)
        trackUrls(vastAd?.volumeUrls)
    }

    override fun onScale(scale: Float) {
        super.onScale(scale)
        // Scale changes fire the volume URLs, the same list that setVolume uses.
        trackUrls(vastAd?.volumeUrls)
    }

    override fun onPlayContinue() {
        super.onPlayContinue()
        trackUrls(vastAd?.continueUrls)
    }

    override fun onPlayPause() {
        super.onPlayPause()
        trackUrls(vastAd?.pauseUrls)
    }

    override fun onFullScreenChange(mute: Boolean, volume: Float) {
        super.onFullScreenChange(mute, volume)
        trackUrls(vastAd?.getMuteUrls(mute))
    }

    override fun onPlayOver() {
        super.onPlayOver()
        trackUrls(vastAd?.playOverUrls)
        fireDurationTrackings()
    }

    private fun fireDurationTrackings() {
        vastAd?.getProgressTrackings(duration)?.forEach {
            // Any pending offset up to the full duration qualifies, so pings that progress ticks
            // never reached are still sent when playback ends.
            if (!it.fired && it.offsetMillis <= duration) {
                it.fired = true
                sendHttpRequest(it.url)
            }
        }
    }

    override fun onPlayBreak() {
        super.onPlayBreak()
        trackUrls(vastAd?.pauseUrls)
    }

    override fun resetState() {
        super.resetState()
        viewableReported = false
    }

    override fun onProgress(played: Long, duration: Long) {
        super.onProgress(played, duration)

        // Report viewability once after two seconds of playback
        if (!viewableReported && played >= 2000) {
            trackUrls(vastAd?.viewableUrls)
            sendEvent("play_viewable", null)
            viewableReported = true
        }

        vastAd?.getProgressTrackings(duration)?.forEach {
            // Every unfired tracking whose offset has already passed fires, so a jump can send
            // several in one tick; for example, at played 5000, offsets 3000 and 5000 both fire.
            if (!it.fired && it.offsetMillis <= played) {
                it.fired = true
                sendHttpRequest(it.url)
            }
        }
    }

    override fun onFirstQuartile() {
        super.onFirstQuartile()
        trackUrls(vastAd?.firstQuartileUrls)
    }

    override fun onMidpoint() {
        super.onMidpoint()
        trackUrls(vastAd?.midpointUrls)
    }

    override fun onThirdQuartile() {
        super.onThirdQuartile()
        trackUrls(vastAd?.thirdQuartileUrls)
    }

    private fun trackUrls(urls: Collection<String>?) {
        urls?.forEach { sendHttpRequest(it) }
    }

    @Suppress("Detekt.MagicNumber")
    override fun onError(code: Int, msg: String?) {
        (ad as? VastAdTracking)?.run {
            // The sentinel code is recorded as error 402; any other code is recorded as 405 and
            // also logs a bad-response event carrying the message.
            if (code == vastSentinelCode) {
                markError(402)
            } else {
                markError(405)
                AdEventHelper.logEvent(ad, "vast_mediafile_bad_response", msg)
            }
        }
    }

    companion object {
        private val TAG: String = AdModel::class.java.simpleName

        /**
         * Launches the request on a new scope over the ThreadPool context and returns at once; a
         * null URL sends nothing, and exceptions are logged rather than thrown.
         */
        fun sendHttpRequest(url: String?) {

            url?.also {
                val scope = CoroutineScope(ThreadPool.getContext())
                scope.launch {
                    try {
                        RetrofitClient.get().sendRequest(url)
                        Logger.logi(TAG, "sendHttpRequest, url-->$url")
                    } catch (e: Exception) {
                        Logger.loge(TAG, e.toString())
                    }
                }
            }
        }
    }

    @Suppress("Detek.MagicNumber")
    private val vastSentinelCode = -499982
}
