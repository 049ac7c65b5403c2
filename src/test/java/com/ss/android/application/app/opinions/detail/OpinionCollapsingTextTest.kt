/*
 * Checks AutoCollapseTextView's collapsing: once inside OpinionDetailActivity fed by BackendRule,
 * and once alone with a maxLines attribute. The activity test needs real frames, so it runs with
 * native graphics and uses waitForFrames, which moves the main looper clock forward in steps of 20
 * ms until a condition holds or 10 seconds pass. The standalone test measures the view directly
 * and needs no looper.
 */
package com.ss.android.application.app.opinions.detail

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ss.android.application.article.video.BackendRule
import com.ss.android.article.master.R
import com.ss.android.uilib.base.AutoCollapseTextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class OpinionCollapsingTextTest {
    /**
     * BackendRule provides the backend for each test; this file only adds the long opinion sample
     * to it.
     */
    @get:Rule
    val server = BackendRule()

    /** Runs the main looper, its clock moving on so that frames are laid out, until [done] holds. */
    private fun waitForFrames(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            // Moving the clock lets frame callbacks run, so the view gets laid out and can cut its
            // text; idle() alone would not move time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            // Gives the worker thread that loads the page time to make progress between looper
            // passes.
            Thread.sleep(10)
        }
    }

    @Test
    fun aLongOpinionShowsFiveLinesWithReadMoreAndATapShowsItAll() {
        // Presumably registers the long opinion under id 207, the group and item id the intent
        // asks for.
        server.backend.addLongOpinionSample()
        val intent = Intent(RuntimeEnvironment.getApplication(), OpinionDetailActivity::class.java)
            .putExtra("group_id", 207L).putExtra("item_id", 207L)
        val activity = Robolectric.buildActivity(OpinionDetailActivity::class.java, intent).setup().get()
        // A lambda, so each use looks the view up again in the activity's current view tree.
        val title = { activity.findViewById<TextView>(R.id.opinion_content_body_layout_no_image_kol_title)!! }

        // Uses safe calls because the title view may not exist yet, and the text only ends with
        // the marker once the view has collapsed.
        waitForFrames { activity.findViewById<TextView>(R.id.opinion_content_body_layout_no_image_kol_title)?.text?.endsWith("…Read more") == true }
        assertEquals(5, title().lineCount)
        assertTrue(title().text.startsWith("Spent the whole weekend walking"))

        title().performClick()
        // The tap changes the text, and the wait lasts until the layout that change requested has
        // finished.
        waitForFrames { !title().isLayoutRequested }
        assertTrue(title().text.endsWith("I will be doing it again next Saturday if anyone wants to join."))
        assertTrue(title().lineCount > 5)
    }

    @Test
    fun aMaxLinesAttributeOfTheLayoutCutsTheTextWithReadMore() {
        // Builds the attributes as if they came from a layout with maxLines set to 2.
        val attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.maxLines, "2").build()
        val view = AutoCollapseTextView(RuntimeEnvironment.getApplication(), attrs)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Ten copies of a 54-character sentence, about 540 characters, do not fit on two lines at
        // a width of 600 px.
        view.setContent("Spent the whole weekend walking the old harbour path. ".repeat(10))
        // The view cuts its text while it is measured: the width is fixed at 600 and the height is
        // left unbounded.
        view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        assertTrue(view.text.endsWith("…Read more"))
    }
}
