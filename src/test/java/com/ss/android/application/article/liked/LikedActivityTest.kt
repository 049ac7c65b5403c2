/*
 * Each test seeds and likes two articles, opens LikedActivity, advances the main looper past the
 * delayed load, and polls until the adapter holds the expected cells. To find a row as a finger
 * would, the helpers lay out the decor view at 1080 by 1920. They then climb from a shown title to
 * its nearest clickable ancestor. Edit mode is entered through liked_edit, and picked rows are
 * removed through bottom_delete. The return case sets LikedState and feeds an activity result back
 * in.
 */
package com.ss.android.application.article.liked

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.backend.BackendServer
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.video.BackendRule
import com.ss.android.article.master.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The likes page as an intent opens it: the liked articles, unliked in edit mode or on their page. */
@RunWith(RobolectricTestRunner::class)
class LikedActivityTest {
    @get:Rule
    val rule = BackendRule()

    @Before
    fun likeTwo() {
        rule.backend.addArticle(BackendServer.FeedArticle(101, "news", "Budget vote", "Wire", 1_700_000_100))
        rule.backend.addArticle(BackendServer.FeedArticle(102, "news", "Storm on Friday", "Wire", 1_700_000_200))
        rule.backend.like(101)
        // Both articles start liked, with 102 liked second.
        rule.backend.like(102)
    }

    private fun open(): LikedActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), LikedActivity::class.java)
        val activity = Robolectric.buildActivity(LikedActivity::class.java, intent).setup().get()
        // The list loads 50 ms after it shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // Polls the adapter because the reply arrives off the main thread.
        rule.waitFor { titles(activity).size == 2 }
        return activity
    }

    /**
     * Reads the adapter's cells, not views, so rows off screen count too; a cell without an
     * article gives null.
     */
    private fun titles(activity: Activity): List<String?> =
            (activity.findViewById<RecyclerView>(R.id.article_list).adapter as ArticleListAdapter).cells
                    .map { it.article?.mTitle }

    /**
     * A depth-first walk that keeps only title TextViews that are currently shown.
     */
    private fun rowTitles(view: View): List<TextView> = when {
        view.id == R.id.title && view is TextView && view.isShown -> listOf(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { rowTitles(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The row as a finger finds it once the screen is laid out: its title's nearest ancestor that takes taps. */
    private fun row(activity: Activity, title: String): View {
        val root = activity.window.decorView
        // Measuring and laying out at a fixed screen size makes isShown true for the visible rows.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        // first throws NoSuchElementException when no shown row has this title.
        var view: View = rowTitles(activity.findViewById(R.id.article_list)).first { it.text == title }
        // Climbs until a clickable view; if none exists, the cast of the top view's non-View
        // parent throws.
        while (!view.isClickable) view = view.parent as View
        return view
    }

    private fun tapRow(activity: Activity, title: String) {
        row(activity, title).performClick()
    }

    @Test
    fun pickedRowIsUnlikedOnTheServerAndLeavesTheList() {
        val activity = open()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.liked_edit).visibility)

        activity.findViewById<View>(R.id.liked_edit).performClick()
        // In edit mode a tap picks the row instead of opening the article.
        tapRow(activity, "Storm on Friday")
        activity.findViewById<View>(R.id.bottom_delete).performClick()

        rule.waitFor { !rule.backend.isDigged(102) }
        // Only the picked article is unliked; the other stays on the server and in the list.
        assertTrue(rule.backend.isDigged(101))
        assertEquals(listOf("Budget vote"), titles(activity))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.bottom_delete).visibility)
    }

    @Test
    fun inEditModeTheRowShowsABoxThatATapTicksAndASecondTapClears() {
        val activity = open()
        // Outside edit mode the row has no check box at all.
        assertNull(row(activity, "Storm on Friday").findViewById(R.id.delete_check))

        activity.findViewById<View>(R.id.liked_edit).performClick()
        // The same box is checked after each tap, because it belongs to the row found here.
        val box = row(activity, "Storm on Friday").findViewById<CheckBox>(R.id.delete_check)
        assertTrue(box.isShown && !box.isChecked)
        tapRow(activity, "Storm on Friday")
        assertTrue(box.isChecked)
        tapRow(activity, "Storm on Friday")
        assertFalse(box.isChecked)
    }

    @Test
    fun aFullFirstPageIsFollowedByTheNextPage() {
        // 20 likes: the first page holds 16, the next one the other 4.
        for (i in 1..18) {
            // Ids 201 to 218 with rising times, all newer than the two seeded articles.
            rule.backend.addArticle(BackendServer.FeedArticle(200L + i, "news", "Story $i", "Wire", 1_700_000_000L + i))
            rule.backend.like(200L + i)
        }
        val intent = Intent(RuntimeEnvironment.getApplication(), LikedActivity::class.java)
        val activity = Robolectric.buildActivity(LikedActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        rule.waitFor { titles(activity).size == 20 }
        // 20 distinct titles show that the second page neither repeats nor skips an article.
        assertEquals(20, titles(activity).toSet().size)
    }

    @Test
    fun anArticleUnlikedOnItsPageLeavesTheListOnReturn() {
        val activity = open()
        tapRow(activity, "Budget vote")
        // Outside edit mode a tap starts the article page for a result, carrying its group_id.
        val detail = shadowOf(activity).nextStartedActivityForResult
        assertEquals(101L, detail.intent.getLongExtra("group_id", 0L))

        // The page's unlike, as the detail page reports it.
        LikedState.setLikedByArticle(false, Article(101, 101, 0))
        assertFalse(LikedState.liked)
        // Returning RESULT_OK makes the list drop the article that LikedState marks as unliked.
        shadowOf(activity).receiveResult(detail.intent, Activity.RESULT_OK, null)
        rule.waitFor { titles(activity) == listOf("Storm on Friday") }
    }
}
