/*
 * Tests BuzzVastEventHelper against a fake player fixed at 3 s of a 10 s video and a VAST tracker
 * whose URLs point at images on the test backend. Log items posted to AdEventBus during the test
 * are compared against a count taken when the test instance is created. Each URL ping shows up in
 * the backend's request list, and pinged() turns it back into its short name. Pings arrive
 * asynchronously, so their checks wait, while posted items can be checked at once.
 */
package com.ss.android.application.article.ad.view.buzz

import com.ss.android.application.article.ad.model.ad.AdInfo
import com.ss.android.application.article.ad.model.ad.AdLogItem
import com.ss.android.application.article.ad.model.ad.AdTracker
import com.ss.android.application.article.ad.model.ad.VastAdTracking
import com.ss.android.application.article.video.BackendRule
import com.ss.android.application.article.video.VideoPlayer
import com.ss.android.framework.event.AdEventBus
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

/** The video ad trackers: the events they post on the AdEventBus and the VAST URLs they ping. */
@RunWith(RobolectricTestRunner::class)
class BuzzVastEventHelperTest {
    @get:Rule
    val rule = BackendRule()
    /**
     * Taken when the instance is built, and JUnit builds one per test, so posted() sees only the
     * items this test adds.
     */
    private val before = AdEventBus.getLogItems().size
    private val ad = AdInfo().apply { id = 77 }

    /** A player at 3 s of a 10 s video. */
    private val player = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(VideoPlayer::class.java)) { _, method, _ ->
        when (method.name) {
            "getPlayedMillis", "getCurrentTime" -> 3000L
            "getDuration" -> 10_000L
            else -> null
        }
    } as VideoPlayer

    /** A VAST ad whose URLs are pictures of the backend, so that each ping is seen there. */
    private inner class VastTracker : AdTracker(ad, "feed_ad"), VastAdTracking {
        val errors = ArrayList<Int>()
        /**
         * Offsets of 2000 and 5000 ms: at 3000 ms only the first has been passed.
         */
        private val trackings = listOf(VastAdTracking.ProgressTracking(2000, url("at2s")),
            VastAdTracking.ProgressTracking(5000, url("at5s")))
        override val volumeUrls = listOf(url("volume"))
        override val continueUrls = emptyList<String>()
        override val pauseUrls = listOf(url("pause"))
        override val playOverUrls = emptyList<String>()
        override val viewableUrls = listOf(url("viewable"))
        override val firstQuartileUrls = listOf(url("q1"))
        override val midpointUrls = emptyList<String>()
        override val thirdQuartileUrls = emptyList<String>()
        override fun getMuteUrls(mute: Boolean) = emptyList<String>()
        /**
         * Returns the same two offsets whatever duration is given.
         */
        override fun getProgressTrackings(duration: Long) = trackings
        override fun markError(code: Int) {
            errors.add(code)
        }
    }

    /**
     * Each name becomes a backend image path starting with vast_, which pinged() strips again
     * together with .png.
     */
    private fun url(name: String) = rule.backend.imageUrl("vast_$name")

    private fun posted(): List<AdLogItem> = AdEventBus.getLogItems().drop(before).filterIsInstance<AdLogItem>()

    private fun pinged(): List<String> = rule.backend.requests.filter { it.startsWith("GET /image/vast_") }
        .map { it.removePrefix("GET /image/vast_").removeSuffix(".png") }

    @Test
    fun progressPostsEachQuartileOnceAndPingsTheViewableAndOffsetUrlsOnce() {
        val tracker = VastTracker()
        val helper = BuzzVastEventHelper(player, tracker)
        helper.onTitle("feed_ad")
        // 2500 of 10000 is 25%, the first quartile. The second call at 3000 adds no second
        // quartile event.
        helper.onProgress(2500, 10_000)
        helper.onProgress(3000, 10_000)

        assertEquals(listOf("firstquartile", "play_viewable"), posted().map { it.label })
        assertEquals("video", posted()[0].extra.getString("refer"))
        assertEquals(1, posted()[0].extra.getInt("play_order"))
        // Pings are sent asynchronously, so the test waits until all three have reached the
        // backend.
        rule.waitFor { pinged().size == 3 }
        // at5s is missing because 3000 ms has not reached its 5000 ms offset.
        assertEquals(setOf("q1", "viewable", "at2s"), pinged().toSet())

        // A break reports how far it played (3 s of 10) and pings the pause URLs.
        helper.onPlayBreak()
        val playBreak = posted().last()
        assertEquals("play_break", playBreak.label)
        assertEquals(30, playBreak.extra.getInt("percent"))
        assertEquals(3000, playBreak.extra.getInt("duration"))
        rule.waitFor { pinged().contains("pause") }
    }

    @Test
    fun aMediaErrorMarks405AndIsLoggedWhileTheTimeoutSentinelMarks402() {
        val tracker = VastTracker()
        val helper = BuzzVastEventHelper(player, tracker)
        // The first call uses the sentinel value, which marks 402 and posts nothing. Media error 3
        // marks 405 and posts a log item with the message.
        helper.onError(-499982, null)
        helper.onError(3, "bad media")

        assertEquals(listOf(402, 405), tracker.errors)
        val logged = posted().single()
        assertEquals("vast_mediafile_bad_response", logged.label)
        assertEquals("bad media", logged.extra.getString("error_message"))
    }
}
