/*
 * Opens HistoryActivity with two articles that the backend records as read, and drives the list by
 * taps. The list loads after a delay, so open advances the looper and then waits for both titles.
 * Titles are read from the adapter's cells. Taps are found by walking the view tree for title
 * TextViews and climbing to the first clickable ancestor. Each test checks both the screen and the
 * server's readHistory, first for a single deleted entry and then for clear all.
 */
package com.ss.android.application.article.history

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.backend.BackendServer
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.video.BackendRule
import com.ss.android.article.master.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The reading history as an intent opens it: the read articles, opened, deleted or all cleared. */
@RunWith(RobolectricTestRunner::class)
class HistoryActivityTest {
    @get:Rule
    val rule = BackendRule()

    @Before
    fun readTwo() {
        rule.backend.addArticle(BackendServer.FeedArticle(101, "news", "Budget vote", "Wire", 1_700_000_100))
        rule.backend.addArticle(BackendServer.FeedArticle(102, "news", "Storm on Friday", "Wire", 1_700_000_200))
        // Both reads are recorded on the server, so the history comes from the backend rather than
        // from local storage.
        rule.backend.recordRead(101)
        rule.backend.recordRead(102)
    }

    private fun open(): HistoryActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), HistoryActivity::class.java)
        val activity = Robolectric.buildActivity(HistoryActivity::class.java, intent).setup().get()
        // The list loads 50 ms after it shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // The wait ends once both read articles are in the adapter.
        rule.waitFor { titles(activity).size == 2 }
        return activity
    }

    /**
     * A cell without an article gives null in its place, so the list keeps one entry per cell.
     */
    private fun titles(activity: Activity): List<String?> =
            (activity.findViewById<RecyclerView>(R.id.article_list).adapter as ArticleListAdapter).cells
                    .map { it.article?.mTitle }

    /**
     * Depth-first, so titles come in view-tree order.
     */
    private fun rowTitles(view: View): List<TextView> = when {
        view.id == R.id.title && view is TextView -> listOf(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { rowTitles(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Taps a row as a finger would: its title's nearest ancestor that takes taps. */
    private fun tapRow(activity: Activity, title: String) {
        val root = activity.window.decorView
        // The whole window is measured and laid out at 1080x1920 so the list has created its rows
        // before they are searched.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        // first throws if no laid-out row has this title.
        var view: View = rowTitles(activity.findViewById(R.id.article_list)).first { it.text == title }
        // Climbs from the title to the row that takes the tap. The cast fails if no clickable
        // ancestor comes before the root.
        while (!view.isClickable) view = view.parent as View
        view.performClick()
    }

    @Test
    fun aTapOpensTheArticleAndAPickedEntryIsDeletedOnTheServerAndLeavesTheList() {
        val activity = open()
        // 102 is listed above 101.
        assertEquals(listOf("Storm on Friday", "Budget vote"), titles(activity))
        tapRow(activity, "Budget vote")
        // Outside edit mode a tap opens the article for a result, with group id 101.
        assertEquals(101L, shadowOf(activity).nextStartedActivityForResult.intent.getLongExtra("group_id", 0L))

        // In edit mode a tap picks a row instead of opening it.
        activity.findViewById<View>(R.id.history_edit).performClick()
        tapRow(activity, "Storm on Friday")
        activity.findViewById<View>(R.id.bottom_delete).performClick()

        // Only 102 was picked, so the server keeps 101 alone.
        rule.waitFor { rule.backend.readHistory == listOf(101L) }
        assertEquals(listOf("Budget vote"), titles(activity))
        // The bottom bar hides once the delete is done.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.history_bottom_layout).visibility)
    }

    @Test
    fun clearAllEmptiesTheHistoryOnTheServerAndOnTheScreen() {
        val activity = open()
        activity.findViewById<View>(R.id.history_edit).performClick()
        activity.findViewById<View>(R.id.bottom_clear_all).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        rule.waitFor { titles(activity).isEmpty() }
        // An empty list on the screen must match an empty history on the server.
        assertEquals(emptyList<Long>(), rule.backend.readHistory)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.empty_text_view).visibility)
    }
}
