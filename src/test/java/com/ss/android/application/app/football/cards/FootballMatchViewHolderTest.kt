/*
 * Drives the football channel in CategoryActivity under Robolectric against the BackendRule's
 * sample data and checks its row of match cards. Every test begins with openFootballChannel, which
 * seeds the backend and then starts the activity. Views are read only after rule.waitFor sees
 * them, because the feed fills in after setup returns. The first two tests look at the card list
 * and its "view more" end. The last two rebind one FootballMatchCardView from one match to another
 * with a recording presenter, let the main looper run, and expect no report at all.
 */
package com.ss.android.application.app.football.cards

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.app.football.detail.FootballMatchDetail
import com.ss.android.application.app.football.entity.FootballMatchFeedCardItemModel
import com.ss.android.application.app.football.entity.FootballMatchItemModel
import com.ss.android.application.app.football.schedule.FootballScheduleActivity
import com.ss.android.application.article.feed.CategoryActivity
import com.ss.android.application.article.video.BackendRule
import com.ss.android.article.master.R
import org.junit.Assert.assertEquals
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
class FootballMatchViewHolderTest {
    @get:Rule
    val rule = BackendRule()

    /** The football channel (category 180) as a screen of its own, with the match samples. */
    private fun openFootballChannel(): ActivityController<CategoryActivity> {
        // Both sample sets go in before the activity starts, so its first feed request can already
        // find them.
        rule.backend.addFootballSamples()
        rule.backend.addFootballChannelSamples()
        val intent = Intent(RuntimeEnvironment.getApplication(), CategoryActivity::class.java)
                .putExtra("category", "180").putExtra("title", "Football")
        // setup() runs create, start, resume and the first layout; the controller is returned so a
        // test can recreate it.
        return Robolectric.buildActivity(CategoryActivity::class.java, intent).setup()
    }

    @Test
    fun theMatchCellOfTheFootballFeedShowsTheMatchCardsAndViewMoreOpensTheSchedule() {
        val activity = openFootballChannel().get()
        // Assigned inside the waitFor lambda, which can only write a captured var, and read once
        // the wait ends.
        var cards: RecyclerView? = null
        rule.waitFor {
            cards = activity.findViewById(R.id.football_match_card_list)
            // More than one child is needed because the score below is read from the second card.
            cards != null && cards!!.childCount > 1
        }
        val first = cards!!.getChildAt(0)
        assertEquals("Red Lions", first.findViewById<TextView>(R.id.home_team_name).text.toString())
        assertEquals("Blue Harbour", first.findViewById<TextView>(R.id.away_team_name).text.toString())
        assertEquals("2 - 1", cards!!.getChildAt(1).findViewById<TextView>(R.id.match_score).text.toString())

        // The last of the four cards is "view more": it opens the match schedule.
        cards!!.scrollToPosition(3)
        // scrollToPosition only takes effect at the next layout; measuring and laying out the list
        // by hand, 4000 px wide, runs that pass so position 3 has a view holder and the !! below
        // holds.
        cards!!.measure(0, 0)
        cards!!.layout(0, 0, 4000, 600)
        cards!!.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        // The activity shadow records the started intent instead of opening the schedule, so the
        // target class can be read from it.
        assertEquals(FootballScheduleActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun theCategoryScreenKeepsItsFeedWhenTurned() {
        val controller = openFootballChannel()
        // recreate() destroys the activity and builds a new one as on a configuration change; the
        // wait then reads the new instance from controller.get().
        controller.recreate()
        rule.waitFor { controller.get().findViewById<RecyclerView>(R.id.football_match_card_list) != null }
    }

    /** The first match card of the channel's row, and a presenter that notes the match ids it is told of. */
    private fun firstCard(reported: MutableList<String?>): Pair<FootballMatchCardView, FootballCardPresenter> {
        val activity = openFootballChannel().get()
        var card: FootballMatchCardView? = null
        rule.waitFor { card = activity.findViewById(R.id.football_feed_match_card); card != null }
        // The presenter records the id it gets for a status change and the match id of an opened
        // detail, so any such report shows in the list; dismissals are not recorded.
        return card!! to object : FootballCardPresenter {
            override fun onMatchStatusChanged(matchId: String?) { reported.add(matchId) }
            override fun onDetailOpened(detail: FootballMatchDetail?) { reported.add(detail?.card?.match?.id) }
            override fun onCardDismissed(card: FootballMatchFeedCardItemModel) {}
        }
    }

    /**
     * Every match made here has an interval of 30, and its startTime is taken in the same seconds
     * the tests compute now in.
     */
    private fun match(matchId: String, matchStatus: Int, start: Long) =
            FootballMatchItemModel().apply { id = matchId; status = matchStatus; startTime = start; interval = 30 }

    @Test
    fun aCardBoundToAnotherMatchNoLongerCountsDownToTheFirst() {
        val reported = ArrayList<String?>()
        val (card, presenter) = firstCard(reported)
        // Seconds since the epoch, the unit the start times below are given in.
        val now = System.currentTimeMillis() / 1000
        card.bind(match("5001", 1, now + 60), presenter)
        // The second bind replaces the first before any time passes; its start lies a day, 86400
        // s, in the past.
        card.bind(match("5002", 8, now - 86400), presenter)

        // Moves the main looper's clock two minutes on, past the first match's start 60 s after
        // now, so anything the first bind had scheduled for that moment would have run before the
        // check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2))
        assertEquals(emptyList<String?>(), reported)
    }

    @Test
    fun aCardBoundToAnotherMatchNoLongerRefetchesTheLiveOne() {
        val reported = ArrayList<String?>()
        val (card, presenter) = firstCard(reported)
        val now = System.currentTimeMillis() / 1000
        card.bind(match("5001", 2, now - 600), presenter)
        card.bind(match("5002", 8, now - 86400), presenter)

        // 31 seconds is just past the interval of 30 given to every match, so one full interval
        // goes by.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        // Fifty rounds of idling with a 20 ms real sleep give work finishing off the main thread
        // about a second to post back before the check.
        repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        // Empty means neither bind reported anything to the presenter.
        assertEquals(emptyList<String?>(), reported)
    }
}
