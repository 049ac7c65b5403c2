/*
 * Drives the in-stream opinion screen against a local backend that setUp seeds with three opinion
 * posts and one news story. Tests read what the screen loaded from the feed adapter's data list
 * rather than from its views. Each activity is opened through open(), which records its
 * controller, so teardown can take every opened activity down before the backend stops and
 * api.host is put back. The tests cover the order of the first page, a cell handed in by the
 * caller, a failed load and its retry, paging to the end, and an entry that loads nothing.
 */
package com.ss.android.application.app.opinions.instream

import com.ss.android.application.article.video.waitUntil
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.backend.BackendServer
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.detail.DetailPlaceHolderView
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

@RunWith(RobolectricTestRunner::class)
class InnerOpinionActivityTest {
    private lateinit var backend: BackendServer
    /**
     * Holds api.host as found before the test, or null when unset, for teardown to restore.
     */
    private var previousHost: String? = null
    /**
     * Every controller built by open(), so that teardown can pause, stop and destroy each one.
     */
    private val controllers = ArrayList<ActivityController<*>>()

    @Before
    fun startBackend() {
        previousHost = System.getProperty("api.host")
        backend = BackendServer.startForApp()
        // The opinion posts' timestamps rise from 201 to 203. The news story is newest of all but
        // sits in another category, so it never shows in an "opinion" list.
        backend.addArticle(BackendServer.FeedArticle(201, "opinion", "First post", "user1", 1_700_000_100))
        backend.addArticle(BackendServer.FeedArticle(202, "opinion", "Second post", "user2", 1_700_000_200))
        backend.addArticle(BackendServer.FeedArticle(203, "opinion", "Third post", "user3", 1_700_000_300))
        backend.addArticle(BackendServer.FeedArticle(101, "news", "A news story", "Wire", 1_700_000_400))
    }

    @After
    fun stopBackend() {
        controllers.forEach { it.pause().stop().destroy() }
        backend.stop()
        // Restores the property as it was, clearing it if there was none, so a host set by a test
        // such as the failed-load one does not carry into the next.
        if (previousHost == null) System.clearProperty("api.host") else System.setProperty("api.host", previousHost)
    }

    private fun open(intent: Intent): InnerOpinionActivity {
        val controller = Robolectric.buildActivity(InnerOpinionActivity::class.java, intent).setup()
        controllers.add(controller)
        return controller.get()
    }

    /**
     * Longs and Bundles keep their type, so "group_id" to 202L is read back as a long; any other
     * value, such as a category name, is stored as its string form.
     */
    private fun intent(vararg extras: Pair<String, Any>) =
            Intent(RuntimeEnvironment.getApplication(), InnerOpinionActivity::class.java).apply {
                extras.forEach { (key, value) ->
                    when (value) {
                        is Long -> putExtra(key, value)
                        is Bundle -> putExtra(key, value)
                        else -> putExtra(key, value.toString())
                    }
                }
            }

    /**
     * The data list holds only article cells, so its size leaves out the list's trailing load-more
     * row.
     */
    private fun cells(activity: InnerOpinionActivity) =
            (activity.findViewById<RecyclerView>(R.id.feed_list)!!.adapter as FeedListAdapter).dataList

    private fun titles(activity: InnerOpinionActivity) = cells(activity).map { it.article?.mTitle }

    @Test
    fun opensTheCategoryWithTheGivenGroupFirst() {
        val activity = open(intent("group_id" to 202L, "category" to "opinion", "title" to "Opinions"))

        waitUntil("the list") { cells(activity).isNotEmpty() }
        // The requested group 202 is moved to the front, then the rest follow newest first (203,
        // then 201); the news story is left out.
        assertEquals(listOf("Second post", "Third post", "First post"), titles(activity))
        assertEquals("Opinions", activity.findViewById<TextView>(R.id.title_of_inner_feed)!!.text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.inner_feed_placeholder)!!.visibility)
        // a first page with nothing after it leaves no load-more row
        val list = activity.findViewById<RecyclerView>(R.id.feed_list)!!
        // With three cells, adapter position 3 is the row after the last card; it exists but is
        // GONE, because no further page follows.
        waitUntil("the list's end on screen") { list.findViewHolderForAdapterPosition(3) != null }
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(3)!!.itemView.visibility)
        // the rows are the feed's cards, and a tap on one opens its article
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Second post", row.findViewById<TextView>(R.id.title)!!.text.toString())
        row.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(202L, started.getLongExtra("group_id", 0))
    }

    @Test
    fun openedFromACellShowsThatCellFirstWithoutRepeatingIt() {
        val launcher = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val tapped = Article(202, 202, 0).apply { mTitle = "Tapped post" }
        // The tapped cell carries group 202 under a different title, so the assertion below can
        // tell the handed-in cell from the server's copy of the same group.
        InnerOpinionActivity.openInnerOpinion(launcher, null, CellRef("opinion", "", 1_700_000_200_000, tapped),
                1, 202L, "news", null, "opinion", "Inner", false)
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(InnerOpinionActivity::class.java.name, started.component?.className)

        val activity = open(started)

        // A size above one means the server's page has arrived, not just the handed-in cell.
        waitUntil("the server's page") { cells(activity).size > 1 }
        // The server's post 202 is dropped as a repeat, so the tapped cell's title stays first and
        // only 203 and 201 follow.
        assertEquals(listOf("Tapped post", "Third post", "First post"), titles(activity))
        // The first cell is the inserted one and is flagged as such on its article.
        assertTrue(cells(activity)[0].article.isInsertedGid)
    }

    @Test
    fun aFailedLoadShowsThePlaceholderAndItsRetryLoadsAgain() {
        // Points the app at a port nothing is expected to listen on, so the first load fails.
        System.setProperty("api.host", "http://127.0.0.1:1/")
        val activity = open(intent("category" to "opinion"))
        val placeholder = activity.findViewById<DetailPlaceHolderView>(R.id.inner_feed_placeholder)!!
        val retry = placeholder.findViewById<View>(R.id.retry)!!

        waitUntil("the error") { retry.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, placeholder.visibility)
        assertTrue(cells(activity).isEmpty())

        // Points the app back at the backend before the retry, so that only the retried request
        // can succeed.
        System.setProperty("api.host", backend.baseUrl)
        retry.performClick()

        waitUntil("the list") { cells(activity).isNotEmpty() }
        // With no group to lift to the front, the list is in plain newest-first order.
        assertEquals(listOf("Third post", "Second post", "First post"), titles(activity))
        assertEquals(View.GONE, placeholder.visibility)
    }

    @Test
    fun scrollingToTheEndLoadsTheNextPageThenShowsTheEnd() {
        // Adds 22 posts in a category of their own, with rising timestamps, so Post 22 is newest
        // and Post 1 oldest.
        for (i in 1..22) {
            backend.addArticle(BackendServer.FeedArticle(300L + i, "long", "Post $i", "user", 1_700_000_000L + i))
        }
        val activity = open(intent("category" to "long"))
        waitUntil("the first page") { cells(activity).isNotEmpty() }
        // The first page stops at 20 cells, which leaves Post 2 and Post 1 for the next page.
        assertEquals(20, cells(activity).size)

        val list = activity.findViewById<RecyclerView>(R.id.feed_list)!!
        // Jumping to the last row and then scrolling past it brings the load-more row on screen.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        list.scrollBy(0, 10_000)

        // That is 20 plus the remaining 2, with the oldest post, Post 1, ending the list.
        waitUntil("the next page") { cells(activity).size == 22 }
        assertEquals("Post 1", titles(activity).last())
        val end = list.adapter!!.itemCount - 1
        list.scrollToPosition(end)
        waitUntil("the list's end on screen") { list.findViewHolderForAdapterPosition(end) != null }
        val footer = list.findViewHolderForAdapterPosition(end)!!.itemView
        // The end text shows in the footer row's message view once the list has nothing more to
        // load, so the test waits on that view's visibility.
        waitUntil("the end of the list") { footer.findViewById<View>(R.id.placeholder_message)!!.visibility == View.VISIBLE }
        assertEquals(activity.getString(R.string.feed_no_more_content),
                footer.findViewById<TextView>(R.id.placeholder_message)!!.text.toString())
    }

    @Test
    fun theIconEntryWithoutALocationShowsALoadingRowAndLoadsNothing() {
        // The event bundle gives only the entry type, with no location; that is the case this test
        // covers.
        val eventParams = Bundle().apply { putString("enter_inner_type", "icon") }
        val activity = open(intent("category" to "opinion", "arouter_extra_bundle_9527" to eventParams))

        // Idles, waits 200 ms, then idles again, so anything the activity posts or sends off the
        // main thread has time to run before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        // The list holds exactly one cell, of type 9527, and no articles.
        assertEquals(1, cells(activity).size)
        assertEquals(9527, cells(activity)[0].cellType)
        // Not one feed request reached the backend.
        assertTrue(backend.requests.none { it.contains("/api/news/feed/") })
    }
}
