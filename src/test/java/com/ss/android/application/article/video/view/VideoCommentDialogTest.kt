/*
 * Checks the video comment dialog against the backend rule. Before each test, the rule's backend
 * gets one video and one comment on it. The test opens the dialog for that group id and polls
 * until the comment row is drawn. It then clicks close and expects exactly one close event for
 * that group id on the default event bus. The anonymous subscriber is unregistered in finally, so
 * a failed assertion does not leave it on the shared bus.
 */
package com.ss.android.application.article.video.view

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.backend.BackendServer
import com.ss.android.application.article.video.BackendRule
import com.ss.android.application.article.video.event.VideoCommentCloseEvent
import com.ss.android.article.master.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VideoCommentDialogTest {
    @get:Rule
    val server = BackendRule()
    /**
     * A getter rather than a stored value, so each use reads server.backend at that moment and not
     * when the test object is built.
     */
    private val backend get() = server.backend

    @Before
    fun addData() {
        // Id 601 must match the group_id and item_id extras given to the dialog below, or the
        // dialog would load another video's comments.
        backend.addArticle(BackendServer.FeedArticle(601, "video", "A clip", "Kim", 1_700_000_100L))
        backend.addComment(601, "Lee", "Nice goal")
    }

    private fun waitFor(done: () -> Boolean) = server.waitFor(done)

    @Test
    fun theDialogListsTheVideosCommentsAndClosingTellsThePage() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val closed = mutableListOf<Long>()
        val page = object {
            @Subscribe
            fun onClose(event: VideoCommentCloseEvent) {
                closed += event.groupId
            }
        }
        EventBus.getDefault().register(page)
        try {
            val dialog = VideoCommentDialog.newInstance(Intent().putExtra("group_id", 601L).putExtra("item_id", 601L))
            dialog.show(activity.supportFragmentManager.beginTransaction(), "comments")
            // The comments arrive asynchronously, and view is null until the dialog has created
            // it, so the rule polls until the first comment's text view exists.
            waitFor { dialog.view?.findViewById<TextView>(R.id.comment_item_text) != null }
            assertEquals("Nice goal", dialog.requireView().findViewById<TextView>(R.id.comment_item_text)!!.text.toString())

            dialog.requireView().findViewById<android.view.View>(R.id.btn_close)!!.performClick()
            // Drains the main looper so any work the click posted has run before the received
            // events are checked.
            shadowOf(Looper.getMainLooper()).idle()
            // One entry, 601, shows the close event is posted once per click and carries the
            // dialog's group id.
            assertEquals(listOf(601L), closed)
        } finally {
            EventBus.getDefault().unregister(page)
        }
    }
}
