/*
 * Drives ReportActivity against a local BackendServer, from picking a reason to the toast that
 * reports the outcome. Each test opens the page for a group id, taps an option and the commit
 * button, then waits for the page to finish and checks the toast and the group ids the server
 * recorded. The api.host system property is saved before the server starts and restored
 * afterwards, so later tests see the value it had before this one.
 */
package com.ss.android.application.article.report

import com.ss.android.application.article.video.waitUntil
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.backend.BackendServer
import com.ss.android.application.article.model.FeedItem
import com.ss.android.article.master.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ReportActivityTest {
    private lateinit var backend: BackendServer
    private var previousHost: String? = null

    @Before
    fun startBackend() {
        // Saved before the server starts, so stopBackend can put back exactly what was there,
        // including the absent case.
        previousHost = System.getProperty("api.host")
        backend = BackendServer.startForApp()
        // Group 101 is the only article the server knows. The test that opens 999 depends on that
        // to get a refusal.
        backend.addArticle(BackendServer.FeedArticle(101, "news", "A news story", "Wire", 1_700_000_400))
    }

    @After
    fun stopBackend() {
        backend.stop()
        // System.setProperty does not accept null, so an absent value has to be cleared instead of
        // set.
        if (previousHost == null) System.clearProperty("api.host") else System.setProperty("api.host", previousHost)
    }

    /** ReportActivity.start opens the page for the item; the page then is as the user finds it. */
    private fun open(groupId: Long): ReportActivity {
        // Robolectric does not launch activities, so start is called from a plain host activity.
        // The intent it started is taken from the host's shadow and used to build the real page.
        val host = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        ReportActivity.start(host, FeedItem().apply { this.groupId = groupId; itemId = groupId })
        val intent = shadowOf(host).nextStartedActivity
        return Robolectric.buildActivity(ReportActivity::class.java, intent).setup().get()
    }

    private fun option(activity: ReportActivity, label: String): View {
        val options = activity.findViewById<LinearLayout>(R.id.report_options)
        // Searches the option rows for the one whose text equals the label; first throws if no row
        // matches.
        return (0 until options.childCount).map { options.getChildAt(it) }
                .first { it.findViewById<TextView>(R.id.option_text).text == label }
    }

    private fun latestToastText(): String? =
            ShadowToast.getLatestToast()?.view?.let { findText(it) } ?: ShadowToast.getTextOfLatestToast()

    /**
     * Depth-first search that returns the text of the first TextView it reaches, or null if the
     * tree has none.
     */
    private fun findText(view: View): String? = when (view) {
        is TextView -> view.text.toString()
        is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun pickedReasonIsSentAndTheOkToastShows() {
        val activity = open(101)
        val commit = activity.findViewById<TextView>(R.id.right_text)
        // Commit stays disabled until a reason is picked.
        assertFalse(commit.isEnabled)

        option(activity, "Spam or advertising").performClick()
        assertTrue(commit.isEnabled)
        commit.performClick()

        // The report is sent asynchronously, so the assertions wait until the page has finished.
        waitUntil("the page to finish") { activity.isFinishing }
        assertEquals(listOf(101L), backend.reportedGroupIds)
        assertEquals("Thanks, your report was sent", latestToastText())
    }

    @Test
    fun otherNeedsTextAndAnEmptyTextIsRefusedButCanBeSentAfterTyping() {
        val activity = open(101)
        option(activity, "Other").performClick()
        val content = activity.findViewById<TextView>(R.id.content)
        assertEquals(View.VISIBLE, content.visibility)

        // The commit button only takes text; an option tap after a refused commit still sends.
        content.text = "x"
        // Typing and then clearing leaves the field empty after a real text change, so the commit
        // meets the empty-text check rather than an untouched field.
        content.text = ""
        activity.findViewById<TextView>(R.id.right_text).performClick()
        assertEquals("Tell us what is wrong", ShadowToast.getTextOfLatestToast())

        content.text = "Copied from another site"
        activity.findViewById<TextView>(R.id.right_text).performClick()
        waitUntil("the report to arrive") { backend.reportedGroupIds == listOf(101L) }
    }

    @Test
    fun aReportTheServerRefusesShowsTheFailToast() {
        // Group 999 was never added to the server, which makes it refuse the report. The page
        // still finishes, shows the fail toast and records nothing.
        val activity = open(999)
        option(activity, "Violence or hate").performClick()
        activity.findViewById<TextView>(R.id.right_text).performClick()
        waitUntil("the page to finish") { activity.isFinishing }
        assertEquals("The report could not be sent", latestToastText())
        assertTrue(backend.reportedGroupIds.isEmpty())
    }
}
