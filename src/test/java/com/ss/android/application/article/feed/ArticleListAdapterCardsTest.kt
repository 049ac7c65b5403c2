package com.ss.android.application.article.feed

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.backend.BackendServer
import com.ss.android.application.app.core.SpipeData
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.feed.context.ArticleFeedCallback
import com.ss.android.application.article.feed.context.helper.ArticleViewTypeResolver
import com.ss.android.application.article.feed.holder.card.BannerCardHolder
import com.ss.android.application.article.feed.holder.card.TopicCardHolder
import com.ss.android.application.article.feed.holder.feed.venus.ArticleVideoLargeViewHolderVenusOpt
import com.ss.android.application.article.feed.holder.feed.venus.CouponRightImageViewHolder
import com.ss.android.application.article.feed.holder.feed.venus.EventsRightImageViewHolder
import com.ss.android.application.article.feed.holder.feed.venus.VenusArticleViewHolder
import com.ss.android.application.article.feed.holder.recommend.RecommendSubscriptionHolder
import com.ss.android.article.master.R
import com.ss.android.framework.AppInit
import com.ss.android.framework.statistic.params.EventParamHelper
import com.ss.android.uilib.base.SSImageView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class ArticleListAdapterCardsTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var backend: BackendServer
    private var previousHost: String? = null
    /** The calls the cells made to their host, by method name, with their arguments. */
    private val calls = ArrayList<Pair<String, List<Any?>>>()
    private val helper = EventParamHelper(null, "test")

    @Before
    fun setUp() {
        previousHost = System.getProperty("api.host")
        backend = BackendServer.startForApp()
        backend.addCardSamples()
        AppInit.init(app, 1)
    }

    @After
    fun tearDown() {
        backend.stop()
        previousHost?.let { System.setProperty("api.host", it) } ?: System.clearProperty("api.host")
    }

    /** The host of the cells: it records each call they make. */
    private fun host(items: List<CellRef>): ArticleFeedCallback =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ArticleFeedCallback::class.java)) { _, method, args ->
            calls.add(method.name to (args?.toList() ?: emptyList()))
            when (method.name) {
                "getEventParamHelper" -> helper
                "getItems" -> ArrayList(items)
                "isDeleteMode", "handleFeedMenu" -> false
                else -> null
            }
        } as ArticleFeedCallback

    /** The cells the server sends for category, read by the feed's own query. */
    private fun load(category: String): List<CellRef> {
        val request = FeedItem(1, 0, category, null, false, 0L, 0L, 40, false, false, null, null, null, null, null)
        ArticleQueryThread(app, Handler(Looper.getMainLooper()), request).run()
        return request.cells
    }

    /** The list of the category's cells, laid out tall enough for every row to be made. */
    private fun showList(cells: List<CellRef>): RecyclerView {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity)
        val adapter = ArticleListAdapter(activity, host(cells), null, null, 1, helper, null)
        adapter.attachRecyclerView(list)
        list.adapter = adapter
        activity.setContentView(FrameLayout(activity).apply { addView(list, ViewGroup.LayoutParams(1080, 60000)) })
        adapter.setData(ArrayList(cells), true)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(60000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 60000)
        shadowOf(Looper.getMainLooper()).idle()
        return list
    }

    private fun RecyclerView.holderOf(cells: List<CellRef>, match: (CellRef) -> Boolean): RecyclerView.ViewHolder =
        findViewHolderForAdapterPosition(cells.indexOfFirst(match))!!

    private fun RecyclerView.ViewHolder.item(): FeedItem2 = (this as FeedItem2.FeedItemHolder).item

    private fun View.text(id: Int): String = findViewById<TextView>(id)!!.text.toString()

    @Test
    fun theFeedShowsEachCellKindWithItsHolderAndATapOpensTheItem() {
        val cells = load("350")
        val list = showList(cells)

        val right = list.holderOf(cells) { it.article?.mTitle == "For You: a picture on the right" }
        assertTrue(right.item() is VenusArticleViewHolder)
        assertEquals("For You: a picture on the right", right.itemView.text(R.id.title))
        assertEquals("Daily Wire", right.itemView.text(R.id.feed_info_source))
        assertEquals(View.VISIBLE, right.itemView.findViewById<SSImageView>(R.id.right_pic)!!.visibility)
        assertTrue(list.holderOf(cells) { it.article?.mTitle == "For You: three pictures" }.item() is VenusArticleViewHolder)
        assertTrue(list.holderOf(cells) { it.article?.mTitle == "For You: text only" }.item() is VenusArticleViewHolder)

        val video = list.holderOf(cells) { it.article?.mTitle == "For You: a video" }
        assertTrue(video.item() is ArticleVideoLargeViewHolderVenusOpt)
        assertEquals("For You: a video", video.itemView.text(R.id.title))
        assertEquals("Video Desk", video.itemView.text(R.id.source_name))
        assertNotNull(video.itemView.findViewById<SSImageView>(R.id.large_image))

        val topic = list.holderOf(cells) { it.cellType == 90 }
        assertTrue(topic is TopicCardHolder)
        assertEquals("#ForYouTalk", topic.itemView.text(R.id.feed_item_topic_title))
        assertEquals("Join the talk", topic.itemView.text(R.id.feed_item_topic_tip))

        val banner = list.holderOf(cells) { it.cellType == 11 }
        assertTrue(banner is BannerCardHolder)
        assertEquals(2, banner.itemView.findViewById<ViewPager>(R.id.bd_banner_viewpager)!!.adapter!!.count)
        assertEquals("1/2", banner.itemView.text(R.id.bd_banner_indicator))

        val recommend = list.holderOf(cells) { it.cellType == 420 }
        assertTrue(recommend is RecommendSubscriptionHolder)
        assertEquals("City Desk", recommend.itemView.text(R.id.recommend_subscription_name))

        val coupon = list.holderOf(cells) { it.article?.mListStyle == 73 }
        assertTrue(coupon.item() is CouponRightImageViewHolder)
        assertEquals("12 Main Street", coupon.itemView.text(R.id.coupon_address))
        val event = list.holderOf(cells) { it.article?.mListStyle == 74 }
        assertTrue(event.item() is EventsRightImageViewHolder)
        assertEquals("City park stage", event.itemView.text(R.id.events_address))

        right.itemView.performClick()
        val open = calls.last { it.first == "bindItemView" }
        assertEquals(cells.first { it.article?.mTitle == "For You: a picture on the right" }, open.second[0])
    }
}
