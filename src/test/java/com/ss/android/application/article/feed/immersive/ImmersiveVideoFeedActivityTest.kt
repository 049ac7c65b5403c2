/*
 * Robolectric tests for ImmersiveVideoFeedActivity against a backend seeded with four video cells
 * across categories 350, 351 and 352. Tests open the activity with a group_id extra through start,
 * which records every controller so tearDown can close them newest first and then release the
 * VideoCenter player. Progress is watched through the backend rule's waitFor. The helpers read the
 * adapter's cells, the playing group id, or the player's private muted field. Mute choice and the
 * next-video tip are expected to carry from one opened feed to the next.
 */
package com.ss.android.application.article.feed.immersive

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.ss.android.application.app.mainpage.BottomTabMainActivity
import com.ss.android.application.app.mainpage.MainPageBase
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.feed.FeedContentFragment
import com.ss.android.application.article.video.BackendRule
import com.ss.android.application.article.video.NativeVideoPlayer
import com.ss.android.application.article.video.VideoCenter
import com.ss.android.article.master.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ImmersiveVideoFeedActivityTest {
    @get:Rule
    val backendRule = BackendRule()
    /**
     * A getter, so each read goes through the rule's current backend instead of a copy taken at
     * construction.
     */
    private val backend get() = backendRule.backend
    /**
     * Holds every controller started in a test, in start order, so tearDown can close them all.
     */
    private val controllers = ArrayList<ActivityController<*>>()

    @Before
    fun setUp() {
        // The behot times fall from 501 to 504, so 501 is the newest and 504 the oldest. 501 and
        // 503 share category 350.
        addVideo(501, "350", "Sunset timelapse", 1_700_000_500)
        addVideo(502, "351", "Goal of the week", 1_700_000_400)
        addVideo(503, "350", "Street food tour", 1_700_000_300)
        addVideo(504, "352", "Cat vs. cucumber", 1_700_000_200)
        // Immersive mode is set through ImmersiveState rather than on an activity, so it is reset
        // before each test.
        ImmersiveState.setImmersive(false)
    }

    @After
    fun tearDown() {
        // Newest first, so a feed opened on top of another is destroyed before the one under it.
        controllers.reversed().forEach { it.pause().stop().destroy() }
        // VideoCenter is a singleton, so the player is released after each test; otherwise
        // playback would leak into the next one.
        VideoCenter.getInstance().release(true)
    }

    /** A video article of the feed of category: a served 6-second MP4 under a 16:9 picture. */
    private fun addVideo(groupId: Long, category: String, title: String, behotTime: Long) {
        val video = JsonObject().apply {
            addProperty("video_id", "v$groupId")
            addProperty("type", "mp4")
            add("url_list", JsonArray().apply { add(backend.videoUrl("clip$groupId")) })
            // A 6-second clip; aVideoThatEndsGivesWayToTheNext advances 7 seconds to run past it.
            addProperty("duration", 6)
        }
        val image = JsonObject().apply {
            addProperty("url", backend.imageUrl("cover_$groupId"))
            addProperty("width", 640)
            // 640x360 gives the 16:9 picture.
            addProperty("height", 360)
        }
        // behotTime sets the cell's place in time. For the opened video it also shows up as the
        // article's publish time.
        backend.addCell(category, behotTime, JsonObject().apply {
            addProperty("cell_type", 0)
            addProperty("group_id", groupId)
            addProperty("item_id", groupId)
            addProperty("title", title)
            addProperty("source", "Clips")
            add("video", video)
            add("large_image", image)
        })
    }

    /**
     * setup and visible bring the activity to a shown state. The controller is recorded before it
     * is returned so tearDown can close it.
     */
    private fun <T : android.app.Activity> start(type: Class<T>, intent: Intent): T {
        val controller = Robolectric.buildActivity(type, intent).setup().visible()
        controllers.add(controller)
        return controller.get()
    }

    private fun open(groupId: Long) = start(ImmersiveVideoFeedActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), ImmersiveVideoFeedActivity::class.java).putExtra("group_id", groupId))

    private fun list(activity: ImmersiveVideoFeedActivity) = activity.findViewById<RecyclerView>(R.id.article_list)

    private fun groupIds(activity: ImmersiveVideoFeedActivity): List<Long> =
        (list(activity).adapter as ImmersiveArticleListAdapter).cellRefs.map { it.article.mGroupId }

    private fun audioManager() = RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE) as AudioManager

    /** Whether the player of the feed plays without sound. */
    private fun muted(activity: ImmersiveVideoFeedActivity): Boolean {
        // The cast throws if the feed's controller is not a NativeVideoPlayer. isAccessible is
        // needed because muted is a private field.
        val player = activity.getFeedFragment().mVideoController as NativeVideoPlayer
        return NativeVideoPlayer::class.java.getDeclaredField("muted").apply { isAccessible = true }.getBoolean(player)
    }

    /** The group id of the video that plays, or 0. */
    private fun playing(activity: ImmersiveVideoFeedActivity): Long {
        val player = activity.getFeedFragment().mVideoController
        // A null player, a paused one, or one with no current article each give 0, so a wait on a
        // real id keeps polling.
        return if (player != null && player.isPlaying) player.currentArticle()?.mGroupId ?: 0 else 0
    }

    @Test
    fun aVideoCellOfAFeedOpensTheImmersiveFeedOnIt() {
        val app = RuntimeEnvironment.getApplication()
        val main = start(BottomTabMainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        // A lambda, so each call finds the fragment anew from the current tab.
        val feed = { (main.getCurrentTabFragment() as MainPageBase).currentFragment as FeedContentFragment }
        // The launcher feed is expected to hold category 350's two videos. The test expects 503 at
        // position 1.
        backendRule.waitFor { feed().getItems().size == 2 }
        val row = feed().view!!.findViewById<RecyclerView>(R.id.article_list).findViewHolderForAdapterPosition(1)!!.itemView
        row.performClick()

        // Robolectric only records the intent the click sends. The test reads it back and starts
        // the activity itself.
        val started = shadowOf(main).nextStartedActivity
        assertEquals(ImmersiveVideoFeedActivity::class.java.name, started.component!!.className)
        assertEquals(503L, started.getLongExtra("group_id", 0))
        val activity = start(ImmersiveVideoFeedActivity::class.java, started)
        assertEquals(503L, activity.getFeedFragment().currentArticle!!.article.mGroupId)
        backendRule.waitFor { playing(activity) == 503L }
    }

    @Test
    fun theFeedLoadsTheVideosOfEveryCategoryWithTheOpenedOneFirst() {
        val activity = open(503)
        backendRule.waitFor { groupIds(activity).size == 4 }
        // The opened video comes first, followed by the rest in falling behot time: 501, 502, 504,
        // drawn from all three seeded categories.
        assertEquals(listOf(503L, 501L, 502L, 504L), groupIds(activity))
        // The first cell's publish time is 503's behot time, 1_700_000_300.
        assertEquals(1_700_000_300L, (list(activity).adapter as ImmersiveArticleListAdapter).cellRefs[0].article.mPublishTime)
        // Each cell is expected to carry category 541, whatever category it was seeded under.
        assertTrue((list(activity).adapter as ImmersiveArticleListAdapter).cellRefs.all { it.category == "541" })
    }

    @Test
    fun theVoiceButtonMutesThePlayerAndTheNextFeedStartsMuted() {
        // Music volume 5 is above zero, so the first feed is expected to play with sound and muted
        // starts false.
        audioManager().setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0)
        val activity = open(502)
        backendRule.waitFor { playing(activity) == 502L }
        val voice = activity.findViewById<View>(R.id.icon_immersive_video_feed_voice)
        assertFalse(muted(activity))

        voice.performClick()
        assertTrue(voice.isSelected)
        assertTrue(muted(activity))

        // A second activity opened after the click is expected to start with the button selected
        // and the player muted.
        val next = open(503)
        backendRule.waitFor { playing(next) == 503L }
        assertTrue(next.findViewById<View>(R.id.icon_immersive_video_feed_voice).isSelected)
        assertTrue(muted(next))
    }

    @Test
    fun aFailedLoadShowsRetryWhichLoadsAgain() {
        System.setProperty("api.host", "http://127.0.0.1:1/")
        val activity = open(503)
        val retry = activity.findViewById<View>(R.id.retry)
        backendRule.waitFor { retry.isShown }
        assertTrue(groupIds(activity).isEmpty())

        // api.host is pointed back at the backend before the click, so the second load finds all
        // four videos.
        System.setProperty("api.host", backend.baseUrl)
        retry.performClick()
        backendRule.waitFor { groupIds(activity).size == 4 }
        assertFalse(retry.isShown)
    }

    @Test
    fun theNextVideoTipShowsOnceAndTakesToTheNextVideo() {
        val activity = open(501)
        backendRule.waitFor { playing(activity) == 501L }
        val tip = activity.findViewById<View>(R.id.next_video_tip_layout)
        // The tip is visible on the first feed opened in this test.
        assertEquals(View.VISIBLE, tip.visibility)

        tip.performClick()
        backendRule.waitFor { playing(activity) == 502L }
        // After the tap the tip is gone. A later feed keeps it gone, which makes it a once-only
        // tip.
        assertEquals(View.GONE, tip.visibility)

        val again = open(503)
        // The wait for four cells lets the second feed finish loading before its tip is checked.
        backendRule.waitFor { groupIds(again).size == 4 }
        assertEquals(View.GONE, again.findViewById<View>(R.id.next_video_tip_layout).visibility)
    }

    @Test
    fun aVideoThatEndsGivesWayToTheNext() {
        val activity = open(501)
        backendRule.waitFor { playing(activity) == 501L }
        // This advances the main looper's clock 7 seconds, past the 6-second duration that
        // addVideo gives each clip.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7_000))
        backendRule.waitFor { playing(activity) == 502L }
    }
}
