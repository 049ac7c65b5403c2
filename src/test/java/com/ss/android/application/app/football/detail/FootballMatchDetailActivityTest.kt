/*
 * Opens FootballMatchDetailActivity under Robolectric with a match id extra and checks what it
 * shows and starts, against the BackendRule's football samples. Each activity is built the same
 * way and its controller kept in controllers, so @After can pause, stop and destroy every activity
 * a test made, the post editor included. The page fills in from the backend after setup, so
 * waitUntil polls for each state before it is asserted. The backend's request log and its set of
 * reminded match ids show what reached the server.
 */
package com.ss.android.application.app.football.detail

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.app.opinions.hashtag.HashtagDetailActivity
import com.ss.android.application.app.opinions.ugc.OpinionPostActivity
import com.ss.android.application.article.feed.FeedListAdapter
import com.ss.android.application.article.subscribe.SubscribeManager
import com.ss.android.application.article.video.BackendRule
import com.ss.android.application.article.video.waitUntil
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
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FootballMatchDetailActivityTest {
    @get:Rule
    val server = BackendRule()
    private val controllers = ArrayList<ActivityController<*>>()

    @Before
    fun samples() {
        // Runs before each test, so every page built afterwards finds the football samples.
        server.backend.addFootballSamples()
    }

    @After
    fun close() {
        controllers.forEach { it.pause().stop().destroy() }
    }

    /** The page as the system starts it from its manifest entry, with the match id extra. */
    private fun open(matchId: String): FootballMatchDetailActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), FootballMatchDetailActivity::class.java)
            .putExtra("match_id", matchId)
        // The controller is recorded before get(), so the activity is closed after the test even
        // when an assertion fails.
        return Robolectric.buildActivity(FootballMatchDetailActivity::class.java, intent).setup().also { controllers.add(it) }.get()
    }

    private fun text(activity: android.app.Activity, id: Int) = activity.findViewById<TextView>(id)!!.text.toString()

    @Test
    fun showsTheMatchItsHighlightsAndTogglesTheReminder() {
        val activity = open("5001")

        waitUntil("the match") { text(activity, R.id.home_team_name) == "Red Lions" }
        assertEquals("Blue Harbour", text(activity, R.id.away_team_name))
        assertEquals("Premier Cup", text(activity, R.id.football_match_league_name))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.countdown_timer)!!.visibility)
        // The timer must read 02 or 03 hours, then two-digit minutes and seconds, each part
        // separated by " : ".
        assertTrue(text(activity, R.id.countdown_timer).matches(Regex("0[23] : \\d\\d : \\d\\d")))
        assertEquals("Highlights", text(activity, R.id.sliding_tab_0))
        val list = activity.findViewById<RecyclerView>(R.id.feed_list)!!
        // The highlights count as loaded once the list's FeedListAdapter holds two items.
        waitUntil("the highlights") { (list.adapter as FeedListAdapter).dataList.size == 2 }
        // The request log holds method and path; the highlights must have been asked for at this
        // feed endpoint.
        assertTrue(server.backend.requests.any { it == "GET /api/news/feed/v1/" })

        val reminder = activity.findViewById<View>(R.id.football_match_reminder_icon)!!
        reminder.performClick()
        // Both sides are awaited: the server holding match 5001 and the icon showing as selected.
        waitUntil("the reminder") { server.backend.remindedMatchIds.contains(5001L) && reminder.isSelected }
        assertEquals("Reminder set. We will tell you when the match starts.", ShadowToast.getTextOfLatestToast())
        // The second tap waits for the icon to be visible again before it turns the reminder off.
        waitUntil("the icon back") { reminder.visibility == View.VISIBLE }
        reminder.performClick()
        waitUntil("the reminder off") { !server.backend.remindedMatchIds.contains(5001L) && !reminder.isSelected }
        assertEquals("Reminder off.", ShadowToast.getTextOfLatestToast())

        // Tapping the away team opens that team's hashtag page; ids travel as strings, forum 6002
        // with forum_type "5".
        activity.findViewById<View>(R.id.away_team_area)!!.performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(HashtagDetailActivity::class.java.name, next.component!!.className)
        assertEquals("6002", next.getStringExtra("forum_id"))
        assertEquals("5", next.getStringExtra("forum_type"))
    }

    @Test
    fun followingATeamLeavesTheMatchReminderAsItIs() {
        val activity = open("5001")
        val reminder = activity.findViewById<View>(R.id.football_match_reminder_icon)!!
        waitUntil("the match") { reminder.visibility == View.VISIBLE }

        // The team's page follows Red Lions (6001) while the match page listens.
        SubscribeManager.getInstance().setSubscribed(6001L, true)
        shadowOf(android.os.Looper.getMainLooper()).idle()

        // Following a team must not select the match reminder icon.
        assertFalse(reminder.isSelected)
        // Puts the shared follow state back so later tests don't start with 6001 followed.
        SubscribeManager.getInstance().setSubscribed(6001L, false)
    }

    @Test
    fun theWriteButtonOpensThePostEditorWithTheMatchsHashtags() {
        val activity = open("5001")
        val write = activity.findViewById<View>(R.id.football_match_detail_fab_view)!!
        // Visibility alone is not enough; the button must also have its click listener before it
        // is tapped.
        waitUntil("the write button") { write.visibility == View.VISIBLE && write.hasOnClickListeners() }

        write.performClick()
        val post = shadowOf(activity).nextStartedActivity
        assertEquals(OpinionPostActivity::class.java.name, post.component!!.className)
        // The started intent is handed to a real build of the editor, so the checked text is what
        // the editor makes of that intent.
        val editor = Robolectric.buildActivity(OpinionPostActivity::class.java, post).setup().also { controllers.add(it) }.get()
        // League first, then home and away team, each as a hashtag followed by one space, the
        // trailing one included.
        assertEquals("#Premier Cup #Red Lions #Blue Harbour ", text(editor, R.id.opinion_post_edit_text))
    }

    @Test
    fun anUnknownMatchShowsTheErrorWithRetry() {
        // 4999 serves as a match id the backend has no match for.
        val activity = open("4999")

        val message = activity.findViewById<TextView>(R.id.placeholder_message)!!
        waitUntil("the error") { message.visibility == View.VISIBLE }
        // With the error shown, the match header is gone and the retry control is offered.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.football_match_detail_head_view_group)!!.visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.retry)!!.visibility)
    }

    @Test
    fun aPageWithoutMatchIdShowsTheError() {
        val intent = Intent(RuntimeEnvironment.getApplication(), FootballMatchDetailActivity::class.java)
        // The intent carries no match_id extra at all.
        val activity = Robolectric.buildActivity(FootballMatchDetailActivity::class.java, intent).setup().also { controllers.add(it) }.get()

        // Checked right after setup with no wait, so the error must already show once the activity
        // has resumed.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.placeholder_message)!!.visibility)
    }
}
