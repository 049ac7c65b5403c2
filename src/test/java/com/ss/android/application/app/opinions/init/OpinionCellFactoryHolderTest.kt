/*
 * Checks OpinionCellFactoryHolder.createCellFactory(). Each opinion view type must map to its own
 * feed item class. Binding a cell must fill the header name, the visible texts and the image
 * views. An unknown type must give null, delete mode must show the delete area, and the top
 * divider must be hidden only when the cell above is also an opinion. The kinds table pairs each
 * view type with the expected item class, the article built for it, the texts that must be shown
 * and the number of images bound. post builds articles by "Ann" with list style 48, and repost
 * sets the original's author to "Bob". setUp builds an activity and a parent layout. The adapter
 * is created lazily over a no-op proxy callback, so it exists only once setUp has provided the
 * activity.
 */
package com.ss.android.application.app.opinions.init

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.ss.android.application.app.opinions.feed.item.OpinionDoubleImageItem
import com.ss.android.application.app.opinions.feed.item.OpinionFourImageItem
import com.ss.android.application.app.opinions.feed.item.OpinionLargeImageItem
import com.ss.android.application.app.opinions.feed.item.OpinionNoImageFeedItem
import com.ss.android.application.app.opinions.feed.item.OpinionRepostArticleFeedItem
import com.ss.android.application.app.opinions.feed.item.OpinionRepostDeletedFeedItem
import com.ss.android.application.app.opinions.feed.item.OpinionVideoItem
import com.ss.android.application.app.opinions.feed.item.RepostDoubleImageItem
import com.ss.android.application.app.opinions.feed.item.RepostLargeImageItem
import com.ss.android.application.app.opinions.feed.item.RepostNoImageItem
import com.ss.android.application.app.opinions.feed.item.RepostTextItem
import com.ss.android.application.app.opinions.feed.item.RepostTripleImageItem
import com.ss.android.application.app.opinions.feed.item.RepostVideoItem
import com.ss.android.application.app.opinions.feed.view.OpinionHeadView
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.feed.ArticleFeedHolder
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.context.ArticleFeedCallback
import com.ss.android.article.master.R
import com.ss.android.framework.AppInit
import com.ss.android.framework.image.ImageInfo
import com.ss.android.uilib.base.SSImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import com.ss.android.framework.impression.ImpressionHelper
import com.ss.android.framework.statistic.params.EventParamHelper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy

/** Opinion cells of every kind become their feed item through the cell factory and bind their data. */
@RunWith(RobolectricTestRunner::class)
class OpinionCellFactoryHolderTest {
    private lateinit var activity: FragmentActivity
    private lateinit var parent: ViewGroup
    /**
     * lazy is needed because activity is lateinit and set in setUp; building the adapter during
     * field initialisation would read it too early.
     */
    private val adapter by lazy { ArticleListAdapter(activity, feedCallback, null, null, 1, EventParamHelper("feed"), ImpressionHelper()) }
    /**
     * A callback that records nothing. Primitive boolean methods must answer false, since a null
     * there fails on unboxing.
     */
    private val feedCallback = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ArticleFeedCallback::class.java)) { _, method, _ ->
        if (method.returnType == java.lang.Boolean.TYPE) false else null
    } as ArticleFeedCallback

    /**
     * Builds count image infos with distinct URLs ending 0 to count - 1, each 800 by 600.
     */
    private fun images(count: Int) = (0 until count).map { ImageInfo("https://example.com/$it.jpg", 800, 600) }

    private fun post(title: String, imageCount: Int = 0, video: Boolean = false) = Article().apply {
        mTitle = title
        mAuthorName = "Ann"
        // The divider test shows that a cell above with this style hides the divider, while style
        // 0 does not.
        mListStyle = 48
        mBehotTime = System.currentTimeMillis()
        mImageInfoList = images(imageCount)
        // A video post also carries the images given to it; every video kind here passes one, so
        // one bound image is expected.
        if (video) mVideo = Article.Video().apply { videoId = "v1"; urlList = listOf("https://example.com/v1.mp4") }
    }

    /**
     * apply changes the original passed in, setting its author to "Bob". The outer post is "My
     * take" by "Ann".
     */
    private fun repost(original: Article) = post("My take").apply { mRepostArticle = original.apply { mAuthorName = "Bob" } }

    /** A view type, the item it must become, the opinion it shows, the texts and image count bound. */
    private class Kind(val viewType: Int, val item: Class<*>, val article: Article, val texts: List<String>, val imageCount: Int)

    /**
     * Each call builds fresh articles, so changes made by binding in one run do not carry over.
     */
    private fun kinds() = listOf(
        Kind(ArticleListAdapter.VIEW_TYPE_OPINION_NO_IMAGE, OpinionNoImageFeedItem::class.java, post("Just words"), listOf("Just words"), 0),
        Kind(ArticleListAdapter.VIEW_TYPE_OPINION_LARGE_IMAGE, OpinionLargeImageItem::class.java, post("One picture", 1), listOf("One picture"), 1),
        Kind(ArticleListAdapter.VIEW_TYPE_OPINION_VIDEO, OpinionVideoItem::class.java, post("A clip", 1, video = true), listOf("A clip"), 1),
        Kind(ArticleListAdapter.VIEW_TYPE_OPINION_DOUBLE_IMAGE, OpinionDoubleImageItem::class.java, post("Two pictures", 2), listOf("Two pictures"), 2),
        Kind(ArticleListAdapter.VIEW_TYPE_OPINION_FOUR_IMAGE, OpinionFourImageItem::class.java, post("Four pictures", 4), listOf("Four pictures"), 4),
        Kind(ArticleListAdapter.VIEW_TYPE_REPOST_NO_IMAGE, RepostNoImageItem::class.java, repost(post("Their words")), listOf("My take", "Their words"), 0),
        Kind(ArticleListAdapter.VIEW_TYPE_REPOST_TEXT, RepostTextItem::class.java, repost(post("Their text")), listOf("My take", "Their text"), 0),
        Kind(ArticleListAdapter.VIEW_TYPE_REPOST_LARGE_IMAGE, RepostLargeImageItem::class.java, repost(post("Their picture", 1)), listOf("My take", "Their picture"), 1),
        Kind(ArticleListAdapter.VIEW_TYPE_REPOST_VIDEO, RepostVideoItem::class.java, repost(post("Their clip", 1, video = true)), listOf("My take", "Their clip"), 1),
        Kind(ArticleListAdapter.VIEW_TYPE_REPOST_DOUBLE_IMAGE, RepostDoubleImageItem::class.java, repost(post("Their two", 2)), listOf("My take", "Their two"), 2),
        Kind(ArticleListAdapter.VIEW_TYPE_REPOST_TRIPLE_IMAGE, RepostTripleImageItem::class.java, repost(post("Their three", 3)), listOf("My take", "Their three"), 3),
        Kind(ArticleListAdapter.VIEW_TYPE_OPINION_REPOST_DELETED, OpinionRepostDeletedFeedItem::class.java,
            repost(post("Gone now").apply { isDeleted = true }), listOf("My take", "Bob"), 0),
        Kind(ArticleListAdapter.VIEW_TYPE_OPINION_REPOST_ARTICLE, OpinionRepostArticleFeedItem::class.java,
            repost(Article().apply { mTitle = "City opens new park"; mSource = "City Daily" }), listOf("My take", "City opens new park"), 0)
    )

    @Before
    fun setUp() {
        AppInit.init(RuntimeEnvironment.getApplication(), 1)
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        parent = FrameLayout(activity)
    }

    /**
     * Every item is created at position 1 with the shared parent, adapter and no-op callback.
     */
    private fun create(viewType: Int): ArticleFeedHolder? =
        OpinionCellFactoryHolder.createCellFactory().createCell(viewType, parent, activity, adapter, feedCallback, 1)

    /**
     * Lists the view and all its descendants depth-first, parent before children, in child order.
     */
    private fun View.descendants(): List<View> =
        listOf(this) + if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).descendants() } else emptyList()

    /**
     * A view counts as shown only if it and every ancestor View are visible. The recursion ends
     * with true at a parent that is not a View.
     */
    private fun View.shown(): Boolean = visibility == View.VISIBLE && (parent as? View)?.shown() ?: true

    @Test
    fun eachKindBecomesItsItemAndShowsTheOpinion() {
        for (kind in kinds()) {
            val holder = create(kind.viewType)!!
            // Compares exact classes, so a subclass of the expected item would fail.
            assertEquals(kind.item, holder.javaClass)

            holder.bindCellData(CellRef(0, "ugc", 1L, kind.article), 0, null, null)

            val root = holder.commonLayoutInfo.root
            val views = root.descendants()
            val header = views.filterIsInstance<OpinionHeadView>().first()
            // Takes the first OpinionHeadView in tree order. For reposts that is expected to show
            // the reposter "Ann".
            assertEquals(kind.item.simpleName, "Ann", header.mSourceName!!.text.toString())
            val texts = views.filterIsInstance<TextView>().filter { it.shown() }.map { it.text.toString() }
            // Uses contains instead of equals, so a shown view may hold more text around the
            // expected words. Hidden views are ignored.
            kind.texts.forEach { text -> assertTrue("${kind.item.simpleName}: $text in $texts", texts.any { it.contains(text) }) }
            // An image counts as bound when it carries the tag_image_info tag, whether or not the
            // image view itself is shown.
            val bound = views.filterIsInstance<SSImageView>().count { it.getTag(R.id.tag_image_info) != null }
            assertEquals(kind.item.simpleName, kind.imageCount, bound)
        }
    }

    @Test
    fun unknownTypeGivesNoItemAndDeleteModeShowsTheDeleteArea() {
        // -1 matches no view type, so the factory returns no holder.
        assertNull(create(-1))

        // Delete mode is switched on before the holder is created, and the delete area is checked
        // without any bind.
        adapter.isDeleteMode = true
        val holder = create(ArticleListAdapter.VIEW_TYPE_OPINION_NO_IMAGE)!!

        assertEquals(View.VISIBLE, holder.commonLayoutInfo.root.findViewById<View>(R.id.feed_delete_layout)!!.visibility)
    }

    @Test
    fun theDividerIsHiddenBetweenTwoOpinionsOnly() {
        val above = CellRef(0, "ugc", 1L, post("Above"))
        val cell = CellRef(0, "ugc", 1L, post("Below"))
        val holder = create(ArticleListAdapter.VIEW_TYPE_OPINION_NO_IMAGE)!!
        val divider = holder.commonLayoutInfo.root.findViewById<View>(R.id.opinion_top_divider)!!

        // The adapter holds the cell above at position 0, so binding at position 1 can look at it.
        adapter.setItems(listOf(above, cell))
        holder.bindCellData(cell, 1, null, null)
        assertEquals(View.GONE, divider.visibility)

        // The same holder is bound again after the cell above stops using style 48, so the divider
        // must be made visible again, not just left as it was.
        above.article.mListStyle = 0
        holder.bindCellData(cell, 1, null, null)
        assertEquals(View.VISIBLE, divider.visibility)
    }
}
