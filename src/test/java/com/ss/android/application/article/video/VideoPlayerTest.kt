/*
 * Plays videos served by BackendServer through players made by VideoCenter in a 320 by 180 cell,
 * and checks what they show and report: playback to the end with the share row, a looping gif, the
 * YouTube player, the error view and its retry, release when another player starts, full screen
 * with its comment bar, and mute and pause. Playback time moves by idling the main looper for a
 * set span, while network results are awaited with waitFor.
 */
package com.ss.android.application.article.video

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.pierfrancescosoffritti.youtubeplayer.YouTubePlayerView
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.video.event.VideoCommentClickEvent
import com.ss.android.article.master.R
import com.ss.android.detailaction.ActionTag
import com.ss.android.framework.statistic.event.EventReporter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VideoPlayerTest {
    @get:Rule
    val server = BackendRule()
    private val backend get() = server.backend
    private lateinit var activity: FragmentActivity
    private lateinit var cell: FrameLayout

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The cell gets a fixed 320 by 180 size, the same size every play() call passes.
        cell = FrameLayout(activity)
        activity.setContentView(FrameLayout(activity).apply { addView(cell, ViewGroup.LayoutParams(320, 180)) })
    }

    @After
    fun tearDown() {
        // Releases whichever player VideoCenter still holds, so it does not carry into the next
        // test.
        VideoCenter.getInstance().release(true)
    }

    /** Follows a player as the feed's state listener does. */
    private class Recorder : VideoPlayer.StateListener {
        /**
         * Every state the listener hears, in order; tests compare the whole list.
         */
        val states = mutableListOf<Int>()
        val progress = mutableListOf<Long>()
        val errors = mutableListOf<String>()

        override fun onStateChanged(state: Int) {
            states += state
        }

        override fun onProgress(position: Long, duration: Long) {
            progress += position
        }

        override fun onError(message: String, position: Long, duration: Long, extra: Long) {
            errors += message
        }

        override fun onMuteChanged(muted: Boolean) {}
    }

    private fun article(url: String?) = Article(301, 301, 0).apply {
        mTitle = "A clip"
        mVideo = Article.Video().apply {
            videoId = "v301"
            type = "mp4"
            urlList = listOfNotNull(url)
        }
    }

    private fun start(type: Int, article: Article, recorder: Recorder): VideoPlayer {
        val player = VideoCenter.getInstance().createPlayer(type)
        player.init(activity, VideoPlayParams.Builder().setContainer(cell).setPosition(1).setStateListener(recorder)
            .setVideoSource(article.mVideo.type, null, "video").build())
        player.play(article, 320, 180, true, null)
        return player
    }

    private fun waitFor(done: () -> Boolean) = server.waitFor(done)

    /**
     * Advances the main looper's clock by the span and runs what falls due, which is how playback
     * time passes here.
     */
    private fun play(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * Finds a view inside the player's own container view; the !! fails the test if the id is
     * missing.
     */
    private fun VideoPlayer.view(id: Int): View = container.view.findViewById(id)!!

    @Test
    fun eachNativePlayerPlaysTheServedVideoToItsEnd() {
        val url = backend.videoUrl("clip", 6_000, 640, 360)
        // Types 2, 4, 5 and 7 each play the same 6000 ms clip; each player is released at the end
        // of its pass before the next type starts.
        for (type in listOf(2, 4, 5, 7)) {
            val recorder = Recorder()
            val player = start(type, article(url), recorder)
            waitFor { player.isPrepared }
            assertTrue("type $type", player.isPlaying)
            assertEquals("type $type", 6_000L, player.duration)
            assertSame(cell, player.container.view.parent)
            // The engine draws on the texture view; the surface view stays out of the way.
            assertEquals(View.VISIBLE, player.view(R.id.texture_view).visibility)
            assertEquals(View.GONE, player.view(R.id.surface_view).visibility)

            play(2_000)
            // After 2000 ms of play the last progress report lies between 1500 and 2000 ms, so a
            // report may trail the clock by up to 500 ms.
            assertTrue("type $type", recorder.progress.last() in 1_500L..2_000L)
            assertEquals("type $type", listOf(1), recorder.states)

            // 4500 ms more brings the total to 6500 ms, past the 6000 ms clip, so playback has
            // ended.
            play(4_500)
            assertFalse("type $type", player.isPlaying)
            assertEquals("type $type", View.VISIBLE, player.view(R.id.share_layout).visibility)
            // The end shows the share row: WhatsApp, then the system's share sheet.
            val row = player.view(R.id.share_layout_container) as ViewGroup
            assertEquals("type $type", listOf(1, 0), (0 until row.childCount).map { (row.getChildAt(it).tag as ActionTag).shareType })
            player.release(true)
        }
    }

    @Test
    fun aGifVideoLoopsInsteadOfEnding() {
        val recorder = Recorder()
        val player = start(3, article(backend.videoUrl("gif")), recorder)
        waitFor { player.isPrepared }
        play(7_000)
        assertTrue(player.isPlaying)
        // Seven seconds on, the position is back under 6000 ms and the share row stays hidden, so
        // the clip restarted instead of ending.
        assertTrue(player.position < 6_000)
        assertEquals(View.GONE, player.view(R.id.share_layout).visibility)
    }

    @Test
    fun theYouTubePlayerPlaysInTheCell() {
        val player = VideoCenter.getInstance().createPlayer(0)
        assertTrue(player is YouTubeVideoController)
        player.init(activity, VideoPlayParams.Builder().setContainer(cell).setPosition(0).build())
        player.bindLayout(cell)
        player.play(article(null).apply { mVideo.type = "youtube"; mVideo.id = "yt1" }, 320, 180, true, null)
        waitFor { player.isPlaying }
        assertTrue(cell.getChildAt(0) is YouTubePlayerView)
    }

    @Test
    fun anUnplayableVideoShowsTheErrorAndATapOnItRetries() {
        val recorder = Recorder()
        // An address the backend does not serve yet, so the first load fails.
        val url = backend.baseUrl + "video/later.mp4"
        val player = start(2, article(url), recorder)
        waitFor { recorder.errors.isNotEmpty() }
        assertFalse(player.isPrepared)
        assertEquals(View.VISIBLE, player.view(R.id.error_retry).visibility)
        assertFalse(VideoCenter.getInstance().isActive)

        // Serving the later video now lets the retry below load the same address that failed.
        backend.videoUrl("later")
        player.view(R.id.error_retry).performClick()
        waitFor { player.isPrepared }
        assertTrue(player.isPlaying)
        assertEquals(View.GONE, player.view(R.id.error_retry).visibility)
    }

    @Test
    fun aReleasedPlayerLeavesTheCellAndStops() {
        val recorder = Recorder()
        val video = article(backend.videoUrl("clip"))
        val player = start(2, video, recorder)
        waitFor { player.isPrepared }
        assertSame(video, VideoCenter.getInstance().playingArticle)

        // The next player made releases this one: one video plays at a time.
        start(7, article(backend.videoUrl("next")), Recorder())
        assertTrue(player.isReleased)
        assertEquals(listOf(1, 2), recorder.states)
        assertNull(player.container)
        assertTrue(cell.childCount <= 1)

        // Ten more seconds bring no further state, so the released player stopped reporting.
        play(10_000)
        assertEquals(listOf(1, 2), recorder.states)
    }

    @Test
    fun theFullScreenButtonMovesTheVideoIntoThePageAndBackPutsItBack() {
        val root = activity.findViewById<ViewGroup>(android.R.id.content)
        val changes = mutableListOf<Boolean>()
        val player = VideoCenter.getInstance().createPlayer(2)
        player.init(activity, VideoPlayParams.Builder().setContainer(cell).setRootView(root).setPosition(1)
            .setFullscreenListener { changes += it }.build())
        player.play(article(backend.videoUrl("clip")), 320, 180, false, null)
        waitFor { player.isPrepared }

        player.view(R.id.fullscreen_btn).performClick()
        assertTrue(player.isFullscreen)
        // In full screen the container moves from the cell into the page root given by
        // setRootView.
        assertSame(root, player.container.view.parent)
        // The comment bar sits under the video, 40dp high.
        val bar = player.view(R.id.video_comment_entry).parent as View
        // 40dp in pixels, truncated; at density 1.5 that is 60 px.
        assertEquals((40 * activity.resources.displayMetrics.density).toInt(), bar.layoutParams.height)
        // Its comment entry asks the page for the video's comments.
        val asked = mutableListOf<VideoCommentClickEvent>()
        val page = object {
            @Subscribe
            fun onComment(event: VideoCommentClickEvent) {
                asked += event
            }
        }
        // Registered only around the click; EventBus delivers on the posting thread by default, so
        // the event arrives before unregister.
        EventBus.getDefault().register(page)
        player.view(R.id.video_comment_entry).performClick()
        EventBus.getDefault().unregister(page)
        assertEquals(listOf(301L), asked.map { it.article.mGroupId })

        // Back is consumed while in full screen, returning the container to the cell and dropping
        // the comment bar.
        assertTrue(player.onBackPressed())
        assertFalse(player.isFullscreen)
        assertSame(cell, player.container.view.parent)
        assertNull(player.container.view.findViewById<View>(R.id.video_comment_entry))
        assertEquals(listOf(true, false), changes)
    }

    @Test
    fun theMuteAndPauseReachTheEngine() {
        val recorder = Recorder()
        val player = start(2, article(backend.videoUrl("clip")), recorder)
        waitFor { player.isPrepared }
        // Muted before playing on, so the final log reports volume 0.
        player.setMute(true)

        player.view(R.id.pause_video).performClick()
        assertFalse(player.isPlaying)
        // The position taken while paused must not move over 3000 ms of looper time.
        val paused = player.position
        play(3_000)
        assertEquals(paused, player.position)

        player.view(R.id.pause_video).performClick()
        // Seven seconds after resuming the clip has ended, so its last video_play_log gives
        // complete as the reason.
        play(7_000)
        val log = EventReporter.recentEvents().last { it.first == "video_play_log" }.second
        assertEquals("complete", log.getString("reason"))
        assertEquals(0.0, log.getDouble("volume"), 0.0)
    }
}
