/*
 * Tests the bottom action bar of OpinionFeedInfoView. It checks how like, comment and share counts
 * are labelled, and which feed callback each tap calls with which arguments. A dynamic proxy
 * stands in for ArticleFeedCallback and logs every call's method name and arguments into calls.
 * bind builds a minimal ArticleFeedHolder over that proxy and binds a cell to a fresh view. It
 * returns all three objects, so a test can compare the exact instances passed to the callback.
 */
package com.ss.android.application.app.opinions.feed.view

import android.view.View
import android.widget.FrameLayout
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.feed.ArticleFeedHolder
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.context.ArticleFeedCallback
import com.ss.android.article.master.R
import com.ss.android.framework.statistic.event.EventConstants
import com.ss.android.uilib.base.SimpleDetailActionItemView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import com.ss.android.framework.impression.ImpressionHelper
import com.ss.android.framework.statistic.params.EventParamHelper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class OpinionFeedInfoViewTest {
    private val context = RuntimeEnvironment.getApplication()

    /** The feed callback calls, by method name, with their arguments. */
    private val calls = ArrayList<Pair<String, List<Any?>>>()
    /**
     * A proxy returning null for a primitive boolean method would fail on unboxing, so those
     * methods answer false. Every other method answers null.
     */
    private val feedCallback = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ArticleFeedCallback::class.java)) { _, method, args ->
        calls.add(method.name to (args?.toList() ?: emptyList()))
        if (method.returnType == java.lang.Boolean.TYPE) false else null
    } as ArticleFeedCallback

    /**
     * The same listType is passed to both the adapter and the holder. The immersive test below
     * shows it steers the share click position.
     */
    private fun bind(article: Article, listType: Int = 0): Triple<OpinionFeedInfoView, ArticleFeedHolder, CellRef> {
        val view = OpinionFeedInfoView(context)
        val holder = object : ArticleFeedHolder(FrameLayout(context),
                ArticleListAdapter(context, feedCallback, null, null, listType, EventParamHelper("feed"), ImpressionHelper()), context, feedCallback, listType) {
            // Gives the anonymous holder a stock layout; the tests only use the holder as an
            // object passed to the callbacks.
            override fun getLayoutRes() = android.R.layout.simple_list_item_1
        }
        val cell = CellRef().apply { this.article = article }
        view.bindData(holder, cell, feedCallback)
        return Triple(view, holder, cell)
    }

    private fun View.item(id: Int): SimpleDetailActionItemView = findViewById(id)!!

    @Test
    fun countsAreShownShortAndEmptyOnesAsLabels() {
        val (view) = bind(Article().apply {
            // bottomActions decides which items are configured. Names not listed here are not
            // expected to be set up.
            bottomActions = listOf("digg", "comment", "share")
            mUserDigg = true
            mDiggCount = 1250
            mShareCount = 5
            mRepostCount = 2
        })

        val like = view.item(R.id.opinion_feed_info_dig_item_opt)
        // A count of 1250 is shown as "1.2K". mUserDigg makes the like item selected.
        assertEquals("1.2K", like.textView.text.toString())
        assertTrue(like.isSelected)
        // The comment count is left at zero, and a zero count shows the label "Comment" instead of
        // a number.
        assertEquals("Comment", view.item(R.id.opinion_feed_info_comment_item_opt).textView.text.toString())
        // The share item shows 7, which is mShareCount 5 plus mRepostCount 2.
        assertEquals("7", view.item(R.id.opinion_feed_info_share_item_opt).textView.text.toString())
    }

    @Test
    fun shareWithoutCountShowsTheLabel() {
        val (view) = bind(Article().apply {
            // With "share-no-count", the label "Share" is shown even though the count is 40.
            bottomActions = listOf("share-no-count")
            mShareCount = 40
        })

        assertEquals("Share", view.item(R.id.opinion_feed_info_share_item_opt).textView.text.toString())
    }

    @Test
    fun disabledCommentsShowNoCountAndTakeNoTap() {
        val (view) = bind(Article().apply {
            bottomActions = listOf("comment")
            mCommentCount = 3
            // mBanComment disables the item and hides its text, even with a count of 3.
            mBanComment = true
        })

        val comment = view.item(R.id.opinion_feed_info_comment_item_opt)
        assertFalse(comment.isEnabled)
        assertEquals(View.GONE, comment.textView.visibility)
    }

    @Test
    fun tapsGoToTheFeed() {
        val (view, holder, cell) = bind(Article().apply { bottomActions = listOf("digg", "comment", "share") })
        val like = view.item(R.id.opinion_feed_info_dig_item_opt)
        val comment = view.item(R.id.opinion_feed_info_comment_item_opt)
        val share = view.item(R.id.opinion_feed_info_share_item_opt)

        like.performClick()
        comment.performClick()
        share.performClick()

        // Calls are logged in click order. Like goes to handleFeedMenu, comment to
        // bindItemWithFlag, and share to unbindItemWithAction with the DEFAULT position for list
        // type 0.
        assertEquals(listOf(
            "handleFeedMenu" to listOf(holder, cell, like, null, true, false),
            "bindItemWithFlag" to listOf(cell, comment, true),
            "unbindItemWithAction" to listOf(cell, share, EventConstants.ClickPosition.DEFAULT)
        ), calls)
    }

    @Test
    fun shareInTheImmersiveListIsReportedAsImmersive() {
        // List type 20 makes the share call pass IMMERSIVE as its third argument. assertSame
        // checks it is that exact constant.
        val (view) = bind(Article().apply { bottomActions = listOf("share") }, listType = 20)

        view.item(R.id.opinion_feed_info_share_item_opt).performClick()

        assertSame(EventConstants.ClickPosition.IMMERSIVE, calls.single().second[2])
    }
}
