/*
 * Tests OpinionBodyTripleImageView and the two repost bodies, OpinionBodyRepostDoubleImageView and
 * OpinionBodyRepostTripleImageView, which nest a double or triple body for the reposted original.
 * A stub CellFactory is installed in the shared OpinionServiceHolder before each test. It builds
 * no cells and records each CellRef passed to openArticle in opened, so that a test can see which
 * article a tap opened. The factory is reset to EmptyCellFactory after each test. Images are
 * checked through the tag_image_info tags on the slots, and viewer openings through the activity's
 * fragments.
 */
package com.ss.android.application.app.opinions.feed.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.FragmentActivity
import com.ss.android.application.app.opinions.imageviewer.OpinionImageViewerFragment
import com.ss.android.application.app.opinions.init.CellFactory
import com.ss.android.application.app.opinions.init.OpinionServiceHolder
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.feed.ArticleFeedHolder
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.context.ArticleFeedCallback
import com.ss.android.article.master.R
import com.ss.android.framework.AppInit
import com.ss.android.framework.image.ImageInfo
import com.ss.android.framework.statistic.event.EventReporter
import com.ss.android.framework.statistic.params.EventParamHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The triple-image body and the repost bodies that nest the double and triple ones. */
@RunWith(RobolectricTestRunner::class)
class OpinionBodyImageViewsTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Each cell the stub factory was asked to open, in order.
     */
    private val opened = ArrayList<CellRef>()
    /**
     * Three image descriptions; tests use all three or only the first two.
     */
    private val images = listOf(ImageInfo("https://example.com/a.jpg", 800, 600),
        ImageInfo("https://example.com/b.jpg", 600, 600), ImageInfo("https://example.com/c.jpg", 600, 800))

    @Before
    fun setUp() {
        AppInit.init(context, 1)
        // Replaces the holder's factory for this test; it is shared state, so the teardown must
        // put the empty one back.
        OpinionServiceHolder.setCellFactory(object : CellFactory {
            override fun createCell(viewType: Int, parent: ViewGroup, context: Context, listAdapter: ArticleListAdapter,
                                    listContext: ArticleFeedCallback, position: Int): ArticleFeedHolder? = null

            override fun openArticle(context: Context, cellRef: CellRef, eventParamHelper: EventParamHelper,
                                     isComment: Boolean, listType: Int, requestCode: Int?, options: ActivityOptionsCompat?) {
                // Records the cell and opens nothing, so a test can check which article a tap
                // asked for.
                opened.add(cellRef)
            }
        })
    }

    @After
    fun tearDown() {
        // Installs the empty factory again, so the stub and its list are not used by later tests.
        OpinionServiceHolder.setCellFactory(CellFactory.EmptyCellFactory())
    }

    @Test
    fun tripleBindsThreeImagesAndATapOpensTheViewerOnTheTappedOne() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val body = OpinionBodyTripleImageView(activity)
        activity.setContentView(body)
        // With this flag set, the click event reports the position channel, as checked below.
        body.mIsFromKOLChannel = true
        body.bind(CellRef().apply { article = Article().apply { mGroupId = 5; mItemId = 6; mTitle = "Three"; mImageInfoList = images } }, null, 1, 0)

        assertEquals(images[2], body.findViewById<View>(R.id.item_image_2)!!.getTag(R.id.tag_image_info))
        val third = body.findViewById<View>(R.id.item_image_2)!!
        third.performClick()
        // Runs the click's posted work, so the event and the viewer fragment exist before they are
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle()

        val click = EventReporter.recentEvents().last { it.first == "opinion_image_click" }.second
        assertEquals(2, click.getInt("image_index"))
        assertEquals("channel", click.getString("position"))
        assertEquals(3, click.getInt("image_count"))
        val viewer = activity.supportFragmentManager.fragments.filterIsInstance<OpinionImageViewerFragment>().single()
        assertEquals(2, viewer.requireArguments().getInt(OpinionImageViewerFragment.ARG_INDEX))
        // The viewer's only provider maps index 2 back to the third image view, the one that was
        // tapped.
        assertSame(third, OpinionImageViewerFragment.imageViewProviders.single().getImageView(2))
    }

    @Test
    fun tripleWithTwoImagesLeavesTheThirdUnboundAndItsTapOpensNothing() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val body = OpinionBodyTripleImageView(activity)
        // Only two images are given, so the third slot must stay unbound; the body is not placed
        // in the activity.
        body.bind(CellRef().apply { article = Article().apply { mImageInfoList = images.take(2) } }, null, 1, 0)

        val third = body.findViewById<View>(R.id.item_image_2)!!
        assertNull(third.getTag(R.id.tag_image_info))
        // Calls onClick directly on the empty slot; no OpinionImageViewerFragment may be added as
        // a result.
        body.onClick(third)
        assertEquals(emptyList<Any>(), activity.supportFragmentManager.fragments.filterIsInstance<OpinionImageViewerFragment>())
    }

    @Test
    fun repostDoubleShowsTheOriginalsImagesAndATapOnItOpensTheOriginal() {
        val original = Article().apply { mGroupId = 7; mItemId = 8; mTitle = "Original"; mImageInfoList = images.take(2) }
        val body = OpinionBodyRepostDoubleImageView(context)
        // The outer title is the repost's own text, and the nested double body shows the original.
        body.bindFeedItem(CellRef(3, "opinion", 0L, Article().apply { mTitle = "Mine"; mRepostArticle = original }), null, 1, null)

        assertEquals("Mine", body.findViewById<TextView>(R.id.opinion_repost_double_image_kol_title)!!.text.toString())
        // The nested body is bound from mRepostArticle, so its title and images are the
        // original's.
        val inner = body.findViewById<OpinionBodyDoubleImageView>(R.id.opinion_repost_double_image_root_body_view)!!
        assertEquals("Original", inner.findViewById<TextView>(R.id.kol_title)!!.text.toString())
        assertEquals(images[1], inner.findViewById<View>(R.id.item_image_1)!!.getTag(R.id.tag_image_info))

        body.findViewById<View>(R.id.opinion_repost_double_image_group)!!.performClick()
        // single() requires exactly one open request from the tap, and it must carry the original
        // article object itself.
        assertSame(original, opened.single().article)
    }

    @Test
    fun repostTripleNestsTheTripleBodyAndOpensTheOriginal() {
        val original = Article().apply { mGroupId = 9; mItemId = 10; mTitle = "Original"; mImageInfoList = images }
        val body = OpinionBodyRepostTripleImageView(context)
        // The list type 1 passed here must also reach the nested triple body, as checked below.
        body.bindData(CellRef(3, "opinion", 0L, Article().apply { mTitle = "Mine"; mRepostArticle = original }), null, 1, 0)

        val inner = body.findViewById<OpinionBodyTripleImageView>(R.id.opinion_repost_triple_image_root_body_view)!!
        assertEquals("Original", inner.findViewById<TextView>(R.id.opinion_content_body_layout_triple_image_kol_title)!!.text.toString())
        assertEquals(images[0], inner.findViewById<View>(R.id.item_image_0)!!.getTag(R.id.tag_image_info))
        assertEquals(1, inner.mListType)

        body.findViewById<View>(R.id.opinion_repost_triple_group)!!.performClick()
        // The tap on the repost group opens the original and not the repost that wraps it.
        assertSame(original, opened.single().article)
    }
}
