/*
 * Checks how OpinionBodyLargeImageView sizes its large image. laidOutHeight binds a fresh body to
 * an article with a single image of the given size and reads the height set on the image view's
 * layout params. The test works out the available width from the screen width and the cell
 * padding, then compares that with a normal image, a very tall one and one with zero width.
 */
package com.ss.android.application.app.opinions.feed.view

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.feed.model.FeedCellData
import com.ss.android.article.master.R
import com.ss.android.framework.AppInit
import com.ss.android.framework.image.ImageInfo
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class OpinionBodyLargeImageViewTest {
    /**
     * The fragment activity in whose context each body is built.
     */
    private lateinit var activity: FragmentActivity

    @Before
    fun setUp() {
        AppInit.init(RuntimeEnvironment.getApplication(), 1)
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    }

    /** The height the image is laid out at, for an image of [width] x [height]. */
    private fun laidOutHeight(width: Int, height: Int): Int {
        val body = OpinionBodyLargeImageView(activity)
        // Each call builds a new body and article, so one case never affects the next.
        val article = Article().apply { mListStyle = 48; mImageInfoList = listOf(ImageInfo("https://example.com/a.jpg", width, height)) }
        body.bind(CellRef(0, "ugc", 1L, article), FeedCellData(), 1, null)
        // Reads the height from the layout params the bind sets; no measure or layout pass takes
        // place.
        return body.findViewById<View>(R.id.large_image)!!.layoutParams.height
    }

    @Test
    fun theImageFillsTheWidthAtItsAspectUpToTheScreenHeight() {
        val metrics = activity.resources.displayMetrics
        // The image fills the screen width less the cell's horizontal padding on both sides.
        val width = metrics.widthPixels - 2 * activity.resources.getDimensionPixelSize(R.dimen.venus_cell_horizon_padding)

        // An 800 x 600 image keeps its aspect: with an available width of 1000 it would be 1000 *
        // 600 / 800 = 750 px high.
        assertEquals(width * 600 / 800, laidOutHeight(800, 600))
        // An image 100 wide and 10000 high would be 100 times as tall as it is wide, so its height
        // is capped at the screen height.
        assertEquals(metrics.heightPixels, laidOutHeight(100, 10000))
        // An image with zero width gets a height of 0.
        assertEquals(0, laidOutHeight(0, 600))
    }
}
