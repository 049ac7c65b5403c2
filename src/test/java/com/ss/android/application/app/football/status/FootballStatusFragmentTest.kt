/*
 * Checks the standings tab of HashtagDetailActivity for a league and for a team, against the
 * BackendRule samples. The standings helper opens the page and taps the third tab once it reads
 * "Standings". It then waits until the table's adapter holds six rows. The row helper scrolls to a
 * position and idles so the row has a view before it is read. Each activity is recorded in
 * controllers and is paused, stopped and destroyed in @After.
 */
package com.ss.android.application.app.football.status

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.app.opinions.hashtag.HashtagDetailActivity
import com.ss.android.application.article.video.BackendRule
import com.ss.android.application.article.video.waitUntil
import com.ss.android.article.master.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class FootballStatusFragmentTest {
    @get:Rule
    val server = BackendRule()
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

    /** The hashtag page of forum id (type 4 league, 5 team) on its standings tab. */
    private fun standings(forumId: String, forumType: String): Pair<HashtagDetailActivity, RecyclerView> {
        val page = Robolectric.buildActivity(HashtagDetailActivity::class.java, Intent(app, HashtagDetailActivity::class.java)
            .putExtra("forum_id", forumId).putExtra("forum_type", forumType)).setup().also { controllers.add(it) }.get()
        waitUntil("the tabs") { page.findViewById<TextView>(R.id.sliding_tab_2)?.text == "Standings" }
        page.findViewById<View>(R.id.sliding_tab_2)!!.performClick()
        // Set inside the wait's predicate when the list is found, and returned once its count
        // reaches six.
        lateinit var list: RecyclerView
        waitUntil("the table") {
            // Six adapter items is the loaded table for both forums used here.
            page.findViewById<RecyclerView>(R.id.football_status_list)?.also { list = it }?.adapter?.itemCount == 6
        }
        return page to list
    }

    private fun row(list: RecyclerView, position: Int): View {
        // Scrolling alone does not lay the row out; the idle lets the main looper run that layout
        // so the view holder exists.
        list.scrollToPosition(position)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    @Test
    fun aLeaguesTableOpensTheTappedTeam() {
        val (page, list) = standings("6101", "4")

        // Row 0 holds the league name; team rows follow, and row 3 is Blue Harbour with 20 points.
        assertEquals("Premier Cup", text(row(list, 0), R.id.football_competitor_score_item_type_normal_name))
        val second = row(list, 3)
        assertEquals("Blue Harbour", text(second, R.id.football_competitor_score_item_type_normal_name))
        assertEquals("20", text(second, R.id.football_competitor_score_item_type_normal_pts))

        // Tapping a team row opens that team's hashtag page, forum 6002 with forum_type "5".
        second.performClick()
        val next = shadowOf(page).nextStartedActivity
        assertEquals(HashtagDetailActivity::class.java.name, next.component!!.className)
        assertEquals("6002", next.getStringExtra("forum_id"))
        assertEquals("5", next.getStringExtra("forum_type"))
    }

    @Test
    fun aTeamsTableMarksTheTeam() {
        val (_, list) = standings("6003", "5")

        // The colour the marked row's rank uses; another row's rank keeps C1_test.
        val marked = ContextCompat.getColor(app, R.color.C11_test)
        val rank = { position: Int -> row(list, position).findViewById<TextView>(R.id.football_competitor_score_item_type_normal_num) }
        // In the table for 6003, position 4 is Green Rovers, the row whose rank is marked.
        assertEquals("Green Rovers", text(row(list, 4), R.id.football_competitor_score_item_type_normal_name))
        assertEquals(marked, rank(4).currentTextColor)
        assertEquals(ContextCompat.getColor(app, R.color.C1_test), rank(2).currentTextColor)
    }
}
