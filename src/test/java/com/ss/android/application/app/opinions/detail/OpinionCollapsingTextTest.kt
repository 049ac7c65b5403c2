package com.ss.android.application.app.opinions.detail

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.ss.android.application.article.video.BackendRule
import com.ss.android.article.master.R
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
    @get:Rule
    val server = BackendRule()

    /** Runs the main looper, its clock moving on so that frames are laid out, until [done] holds. */
    private fun waitForFrames(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
    }

    @Test
    fun aLongOpinionShowsFiveLinesWithReadMoreAndATapShowsItAll() {
        server.backend.addLongOpinionSample()
        val intent = Intent(RuntimeEnvironment.getApplication(), OpinionDetailActivity::class.java)
            .putExtra("group_id", 207L).putExtra("item_id", 207L)
        val activity = Robolectric.buildActivity(OpinionDetailActivity::class.java, intent).setup().get()
        val title = { activity.findViewById<TextView>(R.id.opinion_content_body_layout_no_image_kol_title)!! }

        waitForFrames { activity.findViewById<TextView>(R.id.opinion_content_body_layout_no_image_kol_title)?.text?.endsWith("…Read more") == true }
        assertEquals(5, title().lineCount)
        assertTrue(title().text.startsWith("Spent the whole weekend walking"))

        title().performClick()
        waitForFrames { !title().isLayoutRequested }
        assertTrue(title().text.endsWith("I will be doing it again next Saturday if anyone wants to join."))
        assertTrue(title().lineCount > 5)
    }
}
