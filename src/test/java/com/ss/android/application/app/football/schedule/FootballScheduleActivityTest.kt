/*
 * Exercises the football schedule list, both in FootballScheduleActivity and in the schedule tab
 * of a team's HashtagDetailActivity, against the BackendRule samples. Rows are read from the
 * MultiTypeAdapter's items, where a TodayItemModel marks today, a DateHeaderItemModel heads a day
 * and a FootballMatchItemModel is a match. Tests scroll the list and poll with waitUntil as pages
 * load. @After pauses, stops and destroys each activity opened through open. One test takes the
 * network away and points the API at port 1 on loopback to get the offline message.
 */
package com.ss.android.application.app.football.schedule

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.app.football.entity.FootballMatchItemModel
import com.ss.android.application.app.football.schedule.model.DateHeaderItemModel
import com.ss.android.application.app.football.schedule.model.TodayItemModel
import com.ss.android.application.app.opinions.hashtag.HashtagDetailActivity
import com.ss.android.application.article.video.BackendRule
import com.ss.android.application.article.video.waitUntil
import com.ss.android.article.master.R
import me.drakeet.multitype.MultiTypeAdapter
import org.junit.After
import org.junit.Assert.assertEquals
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
class FootballScheduleActivityTest {
    @get:Rule
    val server = BackendRule()
    /**
     * Robolectric's application, used for the intents and for the connectivity lookup.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val controllers = ArrayList<ActivityController<*>>()

    @Before
    fun samples() {
        server.backend.addFootballSamples()
    }

    @After
    fun close() {
        controllers.forEach { it.pause().stop().destroy() }
    }

    private fun <T : android.app.Activity> open(type: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(type, intent).setup().also { controllers.add(it) }.get()

    /**
     * The adapter's backing rows, read fresh on each call as pages are added.
     */
    private fun items(list: RecyclerView) = (list.adapter as MultiTypeAdapter).items

    @Test
    fun showsTheDaysAroundTodayLoadsBothWaysAndGoesBackToToday() {
        val activity = open(FootballScheduleActivity::class.java, Intent(app, FootballScheduleActivity::class.java))
        val list = activity.findViewById<RecyclerView>(R.id.schedule_list_root)!!

        // The week from today, then (the list's top being near) the week before.
        waitUntil("both weeks") { items(list).any { it is TodayItemModel } && items(list).first() !is TodayItemModel }
        // Index of today's row, splitting the earlier week from the rest.
        val today = items(list).indexOfFirst { it is TodayItemModel }
        // At least one match lies before today, and the named match lies from today on.
        assertTrue(items(list).subList(0, today).any { it is FootballMatchItemModel })
        assertTrue(items(list).subList(today, items(list).size).any { it is FootballMatchItemModel && it.name == "Red Lions vs Blue Harbour" })

        // Scrolled to the end, the next week comes and the back-to-today button shows.
        val before = items(list).size
        list.scrollToPosition(before - 1)
        waitUntil("the next week") { items(list).size > before }
        // Scrolls to the new end and idles, so the scroll is laid out and the back-to-today button
        // can show.
        list.scrollToPosition(items(list).size - 1)
        shadowOf(Looper.getMainLooper()).idle()
        val fab = activity.findViewById<View>(R.id.football_schedule_fab)!!
        assertEquals(View.VISIBLE, fab.visibility)

        fab.performClick()
        // Three seconds of looper time let the scroll back to today finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val todayRow = items(list).indexOfFirst { it is TodayItemModel }
        // A view holder at today's position means that row is laid out again.
        assertTrue(list.findViewHolderForAdapterPosition(todayRow) != null)
    }

    @Test
    fun offlineItSaysTheConnectionWasLost() {
        // The API host becomes port 1 on loopback, where this test starts no server.
        System.setProperty("api.host", "http://127.0.0.1:1/")
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network info, the connectivity manager reports no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null)

        val activity = open(FootballScheduleActivity::class.java, Intent(app, FootballScheduleActivity::class.java))
        val message = activity.findViewById<TextView>(R.id.placeholder_message)!!
        waitUntil("the error") { message.visibility == View.VISIBLE }
        assertEquals("The network connection was lost.", message.text.toString())
    }

    @Test
    fun aTeamsScheduleTabShowsItsMatchesOrNone() {
        // Forum 6005 with forum_type "5".
        val page = open(HashtagDetailActivity::class.java, Intent(app, HashtagDetailActivity::class.java)
            .putExtra("forum_id", "6005").putExtra("forum_type", "5"))
        // Tab 1 is the schedule tab once its title reads "Schedule".
        waitUntil("the tabs") { page.findViewById<TextView>(R.id.sliding_tab_1)?.text == "Schedule" }
        page.findViewById<View>(R.id.sliding_tab_1)!!.performClick()

        waitUntil("the schedule") {
            // The wait is for a date header row, not just for the list view to exist.
            page.findViewById<RecyclerView>(R.id.schedule_list_root)?.let { items(it).any { row -> row is DateHeaderItemModel } } == true
        }
        val list = page.findViewById<RecyclerView>(R.id.schedule_list_root)!!
        val matches = items(list).filterIsInstance<FootballMatchItemModel>()
        assertTrue(matches.isNotEmpty())
        // Every listed match must have Old Town among its teams; teams is asserted non-null.
        assertTrue(matches.all { match -> match.teams!!.any { it.name == "Old Town" } })
    }
}
