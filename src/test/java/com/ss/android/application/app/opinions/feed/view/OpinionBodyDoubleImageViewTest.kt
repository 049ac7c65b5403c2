/*
 * Checks OpinionBodyDoubleImageView on its own: its binding of the title and two images, its
 * repost mode, and a tap on an image. Each image view carries its ImageInfo as a tag under
 * tag_image_info, which the tests read to see which image is bound to which slot. The tap test
 * puts the body in a FragmentActivity, so that the viewer fragment can be added, and then checks
 * both the reported event and the viewer's arguments.
 */
package com.ss.android.application.app.opinions.feed.view

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.ss.android.application.app.opinions.imageviewer.OpinionImageViewerFragment
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.subscribe.SpipeItem
import com.ss.android.article.master.R
import com.ss.android.framework.AppInit
import com.ss.android.framework.image.ImageInfo
import com.ss.android.framework.statistic.event.EventReporter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OpinionBodyDoubleImageViewTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Two image descriptions, one landscape and one portrait, shared by every test here.
     */
    private val first = ImageInfo("https://example.com/1.jpg", 800, 600)
    private val second = ImageInfo("https://example.com/2.jpg", 600, 800)

    @Before
    fun setUp() {
        // Initialises the app framework before any view is built.
        AppInit.init(context, 1)
    }

    /**
     * Wraps an article in an otherwise empty CellRef, the form bindData takes.
     */
    private fun cell(article: Article) = CellRef().apply { this.article = article }

    @Test
    fun bindsTitleAndBothImages() {
        val body = OpinionBodyDoubleImageView(context)
        body.bindData(cell(Article().apply { mTitle = "Two photos"; mImageInfoList = listOf(first, second) }), null, 1, 0)

        assertEquals("Two photos", body.findViewById<TextView>(R.id.kol_title)!!.text.toString())
        assertEquals(first, body.findViewById<View>(R.id.item_image_0)!!.getTag(R.id.tag_image_info))
        assertEquals(second, body.findViewById<View>(R.id.item_image_1)!!.getTag(R.id.tag_image_info))
        // A plain post hides the repost source line.
        assertEquals(View.GONE, body.findViewById<View>(R.id.opinion_double_image_repost_root_source_name)!!.visibility)
    }

    @Test
    fun repostShowsTheOriginalImagesAndSourceAndLeavesAMissingSlotUnbound() {
        val original = Article().apply {
            mTitle = "Original"
            mSubscribeItem = SpipeItem("Daily News", 0)
            mImageInfoList = listOf(first)
        }
        val body = OpinionBodyDoubleImageView(context)
        // Repost mode must be set before binding, so that the view shows the repost's original and
        // not the wrapping article.
        body.setRepost(true)
        body.bindData(cell(Article().apply { mTitle = "Mine"; mRepostArticle = original }), null, 1, 0)

        assertEquals("Original", body.findViewById<TextView>(R.id.kol_title)!!.text.toString())
        val source = body.findViewById<TextView>(R.id.opinion_double_image_repost_root_source_name)!!
        assertEquals(View.VISIBLE, source.visibility)
        assertEquals("Daily News", source.text.toString())
        assertEquals(first, body.findViewById<View>(R.id.item_image_0)!!.getTag(R.id.tag_image_info))
        // The original has a single image, so the second slot gets no tag at all.
        assertNull(body.findViewById<View>(R.id.item_image_1)!!.getTag(R.id.tag_image_info))
    }

    @Test
    fun tapOnSecondImageReportsItAndOpensTheViewerOnIt() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val body = OpinionBodyDoubleImageView(activity)
        // The body has to be inside an activity so that a tap can add the viewer to its fragment
        // manager.
        activity.setContentView(body)
        body.bindData(cell(Article().apply { mGroupId = 12; mItemId = 34; mImageInfoList = listOf(first, second) }), null, 1, 0)

        val image1 = body.findViewById<View>(R.id.item_image_1)!!
        image1.performClick()
        // Runs whatever the tap posted to the main looper, so the event and the fragment exist
        // before they are checked.
        shadowOf(android.os.Looper.getMainLooper()).idle()

        // Takes the newest opinion_image_click event; older ones from other tests may still be in
        // the log.
        val event = EventReporter.recentEvents().last { it.first == "opinion_image_click" }.second
        assertEquals(1, event.getInt("image_index"))
        // Position is detail here; the triple image test sets mIsFromKOLChannel and expects
        // channel.
        assertEquals("detail", event.getString("position"))
        assertEquals(2, event.getInt("image_count"))
        val viewer = activity.supportFragmentManager.fragments.filterIsInstance<OpinionImageViewerFragment>().single()
        assertEquals(1, viewer.requireArguments().getInt(OpinionImageViewerFragment.ARG_INDEX))
        // The source id joins the group id and the item id with an underscore, 12 and 34 giving
        // "12_34".
        assertEquals("12_34", viewer.requireArguments().getString(OpinionImageViewerFragment.ARG_FROM_ID))
        // The viewer keeps one image view provider, and that provider maps index 1 back to the
        // view that was tapped.
        assertSame(image1, OpinionImageViewerFragment.imageViewProviders.single().getImageView(1))
        assertNotNull(viewer.view)
    }
}
