/*
 * Runs CommentActivity against a BackendServer that each test starts, seeded with article 301 and
 * one comment. startBackend saves the api.host system property before starting the server, and
 * stopBackend stops the server and then restores that value or clears the property. The test waits
 * until the comment list shows the seeded comment, then writes a new one in the most recently
 * shown dialog and waits for it to appear as the second entry.
 */
package com.ss.android.application.article.detail.newdetail.commentdetail

import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.backend.BackendServer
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
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class CommentActivityTest {
    private var previousHost: String? = null
    private lateinit var backend: BackendServer

    @Before
    fun startBackend() {
        previousHost = System.getProperty("api.host")
        backend = BackendServer.startForApp()
        backend.addArticle(BackendServer.FeedArticle(301, "news", "Storm expected on Friday", "Daily Wire", 1_700_000_100L))
        backend.addComment(301, "Lee", "Stay safe everyone")
    }

    @After
    fun stopBackend() {
        backend.stop()
        previousHost?.let { System.setProperty("api.host", it) } ?: System.clearProperty("api.host")
    }

    /**
     * Polls for up to 10 seconds and fails with "timed out" after that. Each round idles the main
     * looper so posted callbacks run, then sleeps 10 ms to give background work time to finish.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    private fun CommentActivity.commentTexts(): List<String> {
        // Returns an empty list while the list view is not there yet, so waitFor can poll before
        // the comments are laid out.
        val list = findViewById<ViewGroup>(R.id.comment_list) ?: return emptyList()
        return (0 until list.childCount).map {
            list.getChildAt(it).findViewById<TextView>(R.id.comment_item_text)!!.text.toString()
        }
    }

    @Test
    fun theScreenShowsTheArticlesCommentsAndAWrittenCommentJoinsThem() {
        val intent = Intent(RuntimeEnvironment.getApplication(), CommentActivity::class.java)
            .putExtra("group_id", 301L).putExtra("item_id", 301L).putExtra("show_keyboard", true)
        val activity = Robolectric.buildActivity(CommentActivity::class.java, intent).setup().get()
        waitFor { activity.commentTexts().isNotEmpty() }
        assertEquals(listOf("Stay safe everyone"), activity.commentTexts())

        // The comment dialog is found as the latest dialog shown; no other dialog must open after
        // it.
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.comment_repost_input)!!.setText("Thanks for the warning")
        dialog.findViewById<android.view.View>(R.id.comment_repost_send)!!.performClick()
        waitFor { activity.commentTexts().size == 2 }
        // Index 1: the new comment is expected after the existing one.
        assertEquals("Thanks for the warning", activity.commentTexts()[1])
    }
}
