/*
 * Runs OpinionDetailActivity against a local BackendServer that holds opinion 501 by Kim with one
 * comment by Lee. The tests check loading, liking, commenting, the list type, the retry state and
 * deletion. open builds the activity with group and item id equal and a list type. Data loads on a
 * worker thread, so waitFor drains the main looper in a loop with a 10 second limit. commentTexts
 * reads the rendered comment rows, and many tests wait on it as the sign that the page has loaded.
 * The api.host property is saved before the backend starts and put back after it stops.
 */
package com.ss.android.application.app.opinions.detail

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.backend.BackendServer
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProviders
import com.ss.android.application.app.opinions.feed.view.AbsOpinionBodyView
import com.ss.android.application.article.myposts.view.UGCFullEditUtils
import com.ss.android.article.master.R
import com.ss.android.buzz.block.BlockManager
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
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class OpinionDetailActivityTest {
    /**
     * The api.host system property as it was before the test; null if it was unset.
     */
    private var previousHost: String? = null
    private lateinit var backend: BackendServer

    @Before
    fun startBackend() {
        previousHost = System.getProperty("api.host")
        // A fresh server for each test, so digg, comment and delete state never leak from one test
        // to the next.
        backend = BackendServer.startForApp()
        backend.addArticle(BackendServer.FeedArticle(501, "opinion", "Best pitch in town?", "Kim", 1_700_000_100L))
        backend.addComment(501, "Lee", "The one by the river")
    }

    @After
    fun stopBackend() {
        backend.stop()
        previousHost?.let { System.setProperty("api.host", it) } ?: System.clearProperty("api.host")
    }

    /**
     * Uses one id for both group_id and item_id; list type 1 unless a test passes another value.
     */
    private fun open(groupId: Long, listType: Int = 1): OpinionDetailActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), OpinionDetailActivity::class.java)
            .putExtra("group_id", groupId).putExtra("item_id", groupId).putExtra("list_type", listType)
        return Robolectric.buildActivity(OpinionDetailActivity::class.java, intent).setup().get()
    }

    /** Runs the main looper until [done] holds; the page loads on a worker thread. */
    private fun waitFor(done: () -> Boolean) {
        // Fails the test with "timed out" if the condition does not hold within 10 seconds.
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            // Runs what the worker has posted back to the main thread; the sleep below gives the
            // worker time to post more.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    private fun OpinionDetailActivity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    /**
     * Returns an empty list while comment_list is absent; every row it has must contain a
     * comment_item_text view.
     */
    private fun OpinionDetailActivity.commentTexts(): List<String> {
        val list = findViewById<android.view.ViewGroup>(R.id.comment_list)
        return (0 until (list?.childCount ?: 0)).map {
            list!!.getChildAt(it).findViewById<TextView>(R.id.comment_item_text)!!.text.toString()
        }
    }

    @Test
    fun thePageShowsTheOpinionAndItsCommentsFromTheServer() {
        val activity = open(501)
        // The block manager must already exist once setup() has returned.
        assertTrue(activity.mBlockManager is BlockManager)

        waitFor { activity.commentTexts().isNotEmpty() }
        assertEquals("Best pitch in town?", activity.text(R.id.opinion_content_body_layout_no_image_kol_title))
        assertEquals("Kim", activity.text(R.id.opinion_head_source_name))
        assertEquals(listOf("The one by the river"), activity.commentTexts())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.opinion_loading_layout)!!.visibility)
        // The toolbar's comment count matches the one comment the setup added.
        assertEquals("1", activity.text(R.id.detail_toolbar_comment))
        assertTrue(backend.requests.contains("GET /api/v1/ugc/detail/"))

        activity.findViewById<View>(R.id.detail_toolbar_digg)!!.performClick()
        // Waits on the server state rather than the view, so the checks below run after the digg
        // request has been handled.
        waitFor { backend.isDigged(501) }
        assertTrue(activity.findViewById<View>(R.id.detail_toolbar_digg)!!.isSelected)
        assertEquals("1", activity.text(R.id.detail_toolbar_digg))
    }

    @Test
    fun theBodyKeepsTheListTypeThePageWasOpenedWith() {
        val activity = open(501, listType = 5)
        // The body view is added once the page has loaded, as the only child of
        // opinion_detail_body.
        waitFor { activity.findViewById<android.view.ViewGroup>(R.id.opinion_detail_body)?.childCount == 1 }

        val body = activity.findViewById<android.view.ViewGroup>(R.id.opinion_detail_body)!!.getChildAt(0) as AbsOpinionBodyView
        // The list type given in the intent, 5 here, must reach the body view unchanged.
        assertEquals(5, body.mListType)
    }

    @Test
    fun aWrittenCommentIsSentAndShown() {
        val activity = open(501)
        waitFor { activity.commentTexts().isNotEmpty() }

        activity.findViewById<View>(R.id.detail_toolbar_write_comment)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // single() fails if the write button opened no DialogFragment or more than one.
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<androidx.fragment.app.DialogFragment>().single()
        dialog.requireView().findViewById<EditText>(R.id.comment_repost_input)!!.setText("Agreed")
        dialog.requireView().findViewById<View>(R.id.comment_repost_send)!!.performClick()

        // The new comment is added after the existing one, which makes two rows, and the toolbar
        // count goes from 1 to 2.
        waitFor { activity.commentTexts().size == 2 }
        assertEquals(listOf("The one by the river", "Agreed"), activity.commentTexts())
        assertEquals("2", activity.text(R.id.detail_toolbar_comment))
    }

    @Test
    fun anOpinionTheServerLacksOffersRetry() {
        // The backend has no opinion 999; the wait itself is the check and times out if the retry
        // view never shows.
        val activity = open(999)
        waitFor { activity.findViewById<View>(R.id.retry)!!.visibility == View.VISIBLE }
    }

    @Test
    fun deletingTheOpinionClosesThePageAndItStaysDeleted() {
        val activity = open(501)
        waitFor { activity.commentTexts().isNotEmpty() }

        // Opens the action menu directly with the cell data the view model holds, rather than
        // through a tap on the page.
        UGCFullEditUtils(activity).showActions(viewModelOf(activity).cellRefData?.value)
        val menu = ShadowDialog.getLatestDialog() as AlertDialog
        // The first item in the list is the one the assertions below expect to delete the opinion.
        menu.listView.performItemClick(null, 0, 0)

        waitFor { activity.isFinishing }
        assertTrue(backend.isDeleted(501))
        // A second activity for the same id must show the deleted state, which the backend now
        // reports, in place of the content.
        val reopened = open(501)
        waitFor { reopened.findViewById<View>(R.id.opinion_delete_text)!!.visibility == View.VISIBLE }
        assertEquals(View.GONE, reopened.findViewById<View>(R.id.opinion_scroll_layout)!!.visibility)
    }

    /**
     * Fetches the OpinionDetailViewModel from the activity's own ViewModel store.
     */
    private fun viewModelOf(activity: OpinionDetailActivity) =
        ViewModelProviders.of(activity)[OpinionDetailViewModel::class.java]
}
