/*
 * Tests open CommentActivity through an ActivityController and wait for the image loader to start.
 * They then show a LargeImageFragment holding server image URLs at a chosen page. A picture counts
 * as shown only when the centre pixel of a visible page bitmap matches the colour the backend uses
 * for that image name. A second case uses a name the backend cannot serve and waits for the retry
 * view and the failure toast. The close step needs controller, which show sets, so every test must
 * call show before it ends.
 */
package com.ss.android.application.article.largeimage

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.backend.BackendServer
import com.ss.android.application.app.image.ImageViewTouch
import com.ss.android.application.article.detail.newdetail.commentdetail.CommentActivity
import com.ss.android.application.article.video.BackendRule
import com.ss.android.article.master.R
import com.ss.android.framework.image.ImageInfo
import com.ss.android.framework.imageloader.base.ImageLoaderFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** The full-screen picture viewer shows the server's pictures through the app's image loader. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LargeImageFragmentTest {
    @get:Rule
    val rule = BackendRule()
    private val backend get() = rule.backend
    /**
     * Set in show and torn down in close; close throws if a test never called show.
     */
    private lateinit var controller: ActivityController<CommentActivity>

    @After
    fun close() {
        controller.pause().stop().destroy()
    }

    private fun show(vararg names: String, position: Int): CommentActivity {
        val app = RuntimeEnvironment.getApplication()
        controller = Robolectric.buildActivity(CommentActivity::class.java,
            Intent(app, CommentActivity::class.java).putExtra("group_id", 1L)).setup().visible()
        val activity = controller.get()
        // The images are shown only after the loader reports that it has started.
        rule.waitFor { ImageLoaderFactory.initialized.get() }
        // Each picture is declared as 64 by 48.
        val images = names.map { ImageInfo(backend.imageUrl(it), 64, 48) }
        LargeImageFragment.newInstance(images, null, position)
            .show(activity, activity.supportFragmentManager, "large_image", null, true, true)
        return activity
    }

    /** The page's picture of the current page, once the loader drew it. */
    private fun shownPicture(activity: CommentActivity, index: Int): ImageViewTouch? {
        // Returns null while the pager is not yet in the view tree, so waitFor keeps polling.
        val pager = activity.findViewById<ViewPager>(R.id.image_pager) ?: return null
        // The pager can hold neighbouring pages as children, so the colour check picks out the
        // right one.
        for (i in 0 until pager.childCount) {
            val image = pager.getChildAt(i).findViewById<ImageViewTouch>(R.id.full_image)
            // Pages whose drawable is not yet a bitmap are skipped.
            val bitmap = (image.drawable as? BitmapDrawable)?.bitmap ?: continue
            if (image.visibility == View.VISIBLE && bitmap.getPixel(bitmap.width / 2, bitmap.height / 2) ==
                BackendServer.imageColor(listOf("news_101", "news_102")[index])) {
                return image
            }
        }
        return null
    }

    @Test
    fun thePictureOfTheChosenPageShowsWithItsPageNumber() {
        val activity = show("news_101", "news_102", position = 1)

        rule.waitFor { shownPicture(activity, 1) != null }
        assertEquals(1, activity.findViewById<ViewPager>(R.id.image_pager)!!.currentItem)
        // Page position 1 of two pictures is shown one-based as "2/2".
        assertEquals("2/2", activity.findViewById<TextView>(R.id.page_number)!!.text.toString())
        assertTrue(backend.requests.contains("GET /image/news_102.png"))
        // dismissIfShown returns true because the fragment was showing; the pending removal is
        // applied before checking the container.
        assertTrue(LargeImageFragment.dismissIfShown(activity.supportFragmentManager))
        activity.supportFragmentManager.executePendingTransactions()
        assertFalse(activity.supportFragmentManager.findFragmentById(R.id.large_image_container) is LargeImageFragment)
    }

    @Test
    fun aPictureThatFailsToLoadOffersARetry() {
        // The backend has no image by this name, so the load fails.
        val activity = show("no.such", position = 0)

        rule.waitFor { activity.findViewById<View>(R.id.retry)?.visibility == View.VISIBLE }
        assertEquals(activity.getString(R.string.image_loaded_failure), ShadowToast.getTextOfLatestToast())
    }
}
