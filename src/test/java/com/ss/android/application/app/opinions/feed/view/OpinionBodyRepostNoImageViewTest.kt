/*
 * Checks the no-image repost body. Binding shows the reposter's text above a nested
 * OpinionBodyNoImageView that holds the original's text and source. A tap hands the original, or
 * the repost itself when there is no original, to the cell factory's openArticle. setUp installs a
 * recording CellFactory in the global OpinionServiceHolder, so each test reads what was opened
 * from the opened list. tearDown restores an EmptyCellFactory so the recorder does not outlive the
 * test. The tap test also checks the article cache entry and the go_detail event built from the
 * reposter's ids.
 */
package com.ss.android.application.app.opinions.feed.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.app.ActivityOptionsCompat
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.opinions.init.CellFactory
import com.ss.android.application.app.opinions.init.OpinionServiceHolder
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.feed.ArticleFeedHolder
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.context.ArticleFeedCallback
import com.ss.android.application.subscribe.SpipeItem
import com.ss.android.article.master.R
import com.ss.android.framework.AppInit
import com.ss.android.framework.statistic.event.EventReporter
import com.ss.android.framework.statistic.params.EventParamHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class OpinionBodyRepostNoImageViewTest {
    /**
     * The application context is enough here, because opening goes through the factory and no
     * activity start is captured.
     */
    private val context = RuntimeEnvironment.getApplication()

    /** The cells opened through the cell factory, with the list type and request code. */
    private val opened = ArrayList<Triple<CellRef, Int, Int?>>()

    @Before
    fun setUp() {
        AppInit.init(context, 1)
        // This replaces the process-wide factory. createCell returns null because these tests only
        // exercise openArticle.
        OpinionServiceHolder.setCellFactory(object : CellFactory {
            override fun createCell(viewType: Int, parent: ViewGroup, context: Context, listAdapter: ArticleListAdapter,
                                    listContext: ArticleFeedCallback, position: Int): ArticleFeedHolder? = null

            override fun openArticle(context: Context, cellRef: CellRef, eventParamHelper: EventParamHelper,
                                     isComment: Boolean, listType: Int, requestCode: Int?, options: ActivityOptionsCompat?) {
                // Records the call instead of launching anything. requestCode is nullable in the
                // interface, so the Triple keeps Int?.
                opened.add(Triple(cellRef, listType, requestCode))
            }
        })
    }

    @After
    fun tearDown() {
        // Without this, later tests in the same process would keep calling into this instance's
        // recorder.
        OpinionServiceHolder.setCellFactory(CellFactory.EmptyCellFactory())
    }

    /**
     * Group id 7 and item id 8 form the cache key "7_8" checked after the tap. The SpipeItem name
     * is what the nested view shows as the source.
     */
    private val original = Article().apply {
        mGroupId = 7
        mItemId = 8
        mTitle = "Original words"
        mSubscribeItem = SpipeItem("Daily News", 0)
    }

    private fun <T : View> View.view(id: Int): T = findViewById<T>(id)!!

    @Test
    fun showsTheRepostersTextAboveTheOriginal() {
        val body = OpinionBodyRepostNoImageView(context)
        body.bind(CellRef().apply { article = Article().apply { mTitle = "My take"; mRepostArticle = original } }, null, 1, 0)

        assertEquals("My take", body.view<TextView>(R.id.opinion_content_body_repost_no_image_kol_title).text.toString())
        // The original's title and source are looked up inside the nested body view, not in the
        // outer body.
        val inner = body.view<OpinionBodyNoImageView>(R.id.opinion_repost_no_image_root_body_view)
        assertEquals("Original words", inner.view<TextView>(R.id.opinion_content_body_layout_no_image_kol_title).text.toString())
        assertEquals("Daily News", inner.view<TextView>(R.id.opinion_no_image_repost_root_source_name).text.toString())
    }

    @Test
    fun tappingTheOriginalOpensItAndReportsTheReposter() {
        val reposter = Article().apply { mGroupId = 1; mItemId = 2; mTitle = "My take"; mRepostArticle = original }
        val body = OpinionBodyRepostNoImageView(context)
        body.mRequestCode = 5
        body.mEventParamHelper = EventParamHelper("feed").put("category_name", "opinion")
        // The category "opinion" given to this CellRef is expected to carry over to the cell
        // passed to openArticle.
        body.bind(CellRef(3, "opinion", 0L, reposter), null, 1, 0)

        body.view<View>(R.id.opinion_repost_no_image_view_group).performClick()

        // single() fails if the tap opened nothing or opened more than once.
        val (cell, listType, requestCode) = opened.single()
        assertSame(original, cell.article)
        assertEquals("opinion", cell.category)
        assertEquals(1, listType)
        assertEquals(5, requestCode)
        // The tap also stores the original in the article cache under list type 1 and key "7_8"
        // (group 7, item 8), as a list of exactly one cell.
        assertSame(original, AppData.getArticleCache().getList(1, "7_8").cells.single().article)
        // The event carries the reposter's ids 1 and 2 and the helper's category_name, not the
        // original's 7 and 8.
        val (name, params) = EventReporter.recentEvents().last()
        assertEquals("go_detail", name)
        assertEquals(1L, params.getLong("group_id"))
        assertEquals(2L, params.getLong("item_id"))
        assertEquals("opinion", params.getString("category_name"))
    }

    @Test
    fun withoutTheOriginalTheTapOpensTheRepostItself() {
        // A repost with no mRepostArticle. The tap falls back to opening this article itself.
        val reposter = Article().apply { mTitle = "Lonely take" }
        val body = OpinionBodyRepostNoImageView(context)
        body.bind(CellRef(3, "opinion", 0L, reposter), null, 1, 0)

        body.view<View>(R.id.opinion_repost_no_image_view_group).performClick()

        assertSame(reposter, opened.single().first.article)
    }
}
