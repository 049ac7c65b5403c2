/*
 * Opens the inner breaking news page against a local backend and checks what the list and title
 * bar show. Setup seeds two articles in category "544" and one in "news", and saves the api.host
 * property. Teardown destroys every built activity, stops the backend and restores the property.
 * open() puts Long values in the intent as longs and every other value as its string.
 */
package com.ss.android.application.article.breakingnews

import com.ss.android.application.article.video.waitUntil
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.backend.BackendServer
import com.ss.android.application.article.feed.FeedListAdapter
import com.ss.android.article.master.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class InnerBreakingNewsActivityTest {
    private lateinit var backend: BackendServer
    private var previousHost: String? = null
    private val controllers = ArrayList<ActivityController<*>>()

    @Before
    fun startBackend() {
        previousHost = System.getProperty("api.host")
        backend = BackendServer.startForApp()
        // 401 is older than 402, so in timestamp order 402 comes first unless a group id moves
        // another story ahead.
        backend.addArticle(BackendServer.FeedArticle(401, "544", "Bridge closed", "City Desk", 1_700_000_100))
        backend.addArticle(BackendServer.FeedArticle(402, "544", "Power back", "City Desk", 1_700_000_200))
        // In category "news", so it never appears on this page.
        backend.addArticle(BackendServer.FeedArticle(101, "news", "A news story", "Wire", 1_700_000_300))
    }

    @After
    fun stopBackend() {
        controllers.forEach { it.pause().stop().destroy() }
        backend.stop()
        // System.setProperty throws on a null value, so an unset property is cleared instead.
        if (previousHost == null) System.clearProperty("api.host") else System.setProperty("api.host", previousHost)
    }

    private fun open(vararg extras: Pair<String, Any>): InnerBreakingNewsActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), InnerBreakingNewsActivity::class.java).apply {
            // group_id must arrive as a long, so Long values keep their type and all others are
            // sent as text.
            extras.forEach { (key, value) -> if (value is Long) putExtra(key, value) else putExtra(key, value.toString()) }
        }
        val controller = Robolectric.buildActivity(InnerBreakingNewsActivity::class.java, intent).setup()
        controllers.add(controller)
        return controller.get()
    }

    private fun list(activity: InnerBreakingNewsActivity) = activity.findViewById<RecyclerView>(R.id.feed_list)!!

    /**
     * Titles come from the adapter's data; an item without an article maps to null.
     */
    private fun titles(activity: InnerBreakingNewsActivity) =
            (list(activity).adapter as FeedListAdapter).dataList.map { it.article?.mTitle }

    @Test
    fun showsTheTappedPlacesCardOverTheBreakingNewsWithTheGivenGroupFirst() {
        val activity = open("click_position_title" to "Floods", "click_position_sub_title" to "10 min ago",
                "group_id" to 401L, "article_list_data_key" to "breaking")

        waitUntil("the list") { titles(activity).isNotEmpty() }
        // Group 401 is put first even though 402 is newer, and 101 from "news" is left out.
        assertEquals(listOf("Bridge closed", "Power back"), titles(activity))
        // With a list key, adapter position 0 is the place card built from the title and sub title
        // extras.
        val card = list(activity).findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Floods", card.findViewById<TextView>(R.id.feed_card_title)!!.text.toString())
        assertEquals("10 min ago", card.findViewById<TextView>(R.id.feed_card_sub_title)!!.text.toString())
        assertEquals("Floods", activity.findViewById<TextView>(R.id.title_of_inner_breaking_news)!!.text.toString())
        // The placeholder is gone once the list has loaded.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.inner_breaking_news_placeholder)!!.visibility)
    }

    @Test
    fun withoutAListKeyThereIsNoCard() {
        // No article_list_data_key and no group_id, so there is no card and the newest story, 402,
        // is first.
        val activity = open("click_position_title" to "Floods")

        waitUntil("the list") { titles(activity).isNotEmpty() }
        val first = list(activity).findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Power back", first.findViewById<TextView>(R.id.title)!!.text.toString())
    }

    @Test
    fun theTitleBarShowsPast70dpOfScrollAndHidesBack() {
        // Fifteen older stories at 1_600_000_000 + i make the list long enough to scroll more than
        // 70 dp.
        for (i in 1..15) {
            backend.addArticle(BackendServer.FeedArticle(500L + i, "544", "Story $i", "City Desk", 1_600_000_000L + i))
        }
        val activity = open("click_position_title" to "Floods", "article_list_data_key" to "breaking")
        val titleBar = activity.findViewById<View>(R.id.layout_title_of_inner_breaking_news)!!
        waitUntil("the list") { titles(activity).isNotEmpty() }
        val density = activity.resources.displayMetrics.density
        // the title reacts once a drag or fling has begun: smooth scrolls settle, as a fling does

        list(activity).smoothScrollBy(0, (60 * density).toInt())
        // 500 ms of looper time lets each smooth scroll run to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(View.GONE, titleBar.visibility)

        // 20 dp more brings the total to 80 dp, past 70 dp, so the title bar shows.
        list(activity).smoothScrollBy(0, (20 * density).toInt())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(View.VISIBLE, titleBar.visibility)

        // Scrolling back 40 dp leaves 40 dp, under 70 dp, so the title bar hides again.
        list(activity).smoothScrollBy(0, -(40 * density).toInt())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(View.GONE, titleBar.visibility)
    }
}
