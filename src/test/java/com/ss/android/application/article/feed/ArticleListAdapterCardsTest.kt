/*
 * Robolectric tests that load feed cells from a local backend through the feed's own query, show
 * them in a RecyclerView with ArticleListAdapter, and check which holder each kind of cell gets,
 * what it shows, and what taps and follow buttons do. The adapter's host is a dynamic proxy that
 * appends every call it receives to calls, and the tests read the host calls the cells made from
 * that list. setUp records the api.host property before starting the backend and seeding its card
 * samples, and tearDown stops the backend and puts that property back.
 */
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
import com.ss.android.framework.statistic.event.EventReporter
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
    /**
     * The application context that the feed query runs in; its shadow also reports activities
     * started from a banner tap.
     */
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var backend: BackendServer
    /**
     * Value of api.host before the test; null means it was unset, and tearDown then clears the
     * property instead of setting it.
     */
    private var previousHost: String? = null
    /** The calls the cells made to their host, by method name, with their arguments. */
    private val calls = ArrayList<Pair<String, List<Any?>>>()
    /**
     * One helper object is handed to both the host proxy and the adapter, so both paths share the
     * same event parameters.
     */
    private val helper = EventParamHelper(null, "test")

    @Before
    fun setUp() {
        // Read before the backend starts, so tearDown can restore what the test found.
        previousHost = System.getProperty("api.host")
        backend = BackendServer.startForApp()
        // Seeds the sample cells that the tests below read back by category.
        backend.addCardSamples()
        AppInit.init(app, 1)
    }

    @After
    fun tearDown() {
        backend.stop()
        // Restores the earlier host, or clears the property if there was none, so later tests
        // don't inherit this test's server.
        previousHost?.let { System.setProperty("api.host", it) } ?: System.clearProperty("api.host")
    }

    /** The host of the cells: it records each call they make. */
    private fun host(items: List<CellRef>): ArticleFeedCallback =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ArticleFeedCallback::class.java)) { _, method, args ->
            calls.add(method.name to (args?.toList() ?: emptyList()))
            // Only these methods get a real answer: the shared helper, a fresh copy of the item
            // list, and false for the two flags; every other call returns null and is checked only
            // through calls.
            when (method.name) {
                "getEventParamHelper" -> helper
                "getItems" -> ArrayList(items)
                "isDeleteMode", "handleFeedMenu" -> false
                else -> null
            }
        } as ArticleFeedCallback

    /** The cells the server sends for category, read by the feed's own query. */
    private fun load(category: String): List<CellRef> {
        // A request for the newest page of the category, up to 40 cells, in the same form the
        // query test builds.
        val request = FeedItem(1, 0, category, null, false, 0L, 0L, 40, false, false, null, null, null, null, null)
        // run() is called on the test thread, so the query has finished and filled request.cells
        // before the next line reads them.
        ArticleQueryThread(app, Handler(Looper.getMainLooper()), request).run()
        return request.cells
    }

    /** The list of the category's cells, laid out tall enough for every row to be made. */
    private fun showList(cells: List<CellRef>): RecyclerView {
        // A real activity gives the list and its holders a themed context and a window to be laid
        // out in.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity)
        // The adapter takes its items from the recording proxy, so every holder callback lands in
        // calls.
        val adapter = ArticleListAdapter(activity, host(cells), null, null, 1, helper, null)
        adapter.attachRecyclerView(list)
        list.adapter = adapter
        // 60000 px of height leaves room for every row, so findViewHolderForAdapterPosition finds
        // a holder for each cell.
        activity.setContentView(FrameLayout(activity).apply { addView(list, ViewGroup.LayoutParams(1080, 60000)) })
        adapter.setData(ArrayList(cells), true)
        // Measures and lays out the list by hand, so rows are created and bound now rather than on
        // a later frame.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(60000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 60000)
        // Runs work the holders posted to the main looper while binding.
        shadowOf(Looper.getMainLooper()).idle()
        return list
    }

    /**
     * Finds the row of the first cell that matches; if none matches, indexOfFirst gives -1, no
     * holder is found, and the !! fails the test.
     */
    private fun RecyclerView.holderOf(cells: List<CellRef>, match: (CellRef) -> Boolean): RecyclerView.ViewHolder =
        findViewHolderForAdapterPosition(cells.indexOfFirst(match))!!

    /**
     * Article rows are FeedItemHolder wrappers whose item is the FeedItem2 that does the binding;
     * card rows are checked as holders directly.
     */
    private fun RecyclerView.ViewHolder.item(): FeedItem2 = (this as FeedItem2.FeedItemHolder).item

    /**
     * Fails with a null error if the row has no view with that id.
     */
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

        // Cards are found by cell type and the coupon and event rows below by list style, since
        // none of them is matched by title.
        val topic = list.holderOf(cells) { it.cellType == 90 }
        assertTrue(topic is TopicCardHolder)
        assertEquals("#ForYouTalk", topic.itemView.text(R.id.feed_item_topic_title))
        assertEquals("Join the talk", topic.itemView.text(R.id.feed_item_topic_tip))

        val banner = list.holderOf(cells) { it.cellType == 11 }
        assertTrue(banner is BannerCardHolder)
        // The sample banner card carries two banners, so the pager has two pages and the indicator
        // starts at "1/2".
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

        // A tap on the row ends in a bindItemView call on the host with the tapped cell first;
        // last picks the call made by this tap over any made earlier.
        right.itemView.performClick()
        val open = calls.last { it.first == "bindItemView" }
        assertEquals(cells.first { it.article?.mTitle == "For You: a picture on the right" }, open.second[0])
    }

    /** Runs the main looper until done() holds, for at most five seconds (the server answers on its own threads). */
    private fun idleUntil(done: () -> Boolean) {
        // Five-second deadline measured on the wall clock.
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            // The sleep gives the server's threads time to answer before the looper is drained
            // again.
            Thread.sleep(10)
        }
        // Fails the test if the deadline passed with done() still false.
        assertTrue(done())
    }

    @Test
    fun articleCellsTakeTheHolderOfWhatTheyShowAndDetailListsTheCompactLayout() {
        val cells = load("350")
        val three = cells.first { it.article?.mTitle == "For You: three pictures" }
        // Wraps the same article object in a new cell after cutting its pictures to two, so the
        // three-picture cell's article is changed too.
        val two = CellRef("350", null, 1L, three.article.apply { mImageInfoList = mImageInfoList.take(2) })
        val video = cells.first { it.article?.mTitle == "For You: a video" }
        // The video keeps its video type even when it carries three pictures, as the STYLE_5 check
        // below shows.
        video.article.mImageInfoList = three.article.mImageInfoList
        assertEquals(ArticleListAdapter.VIEW_TYPE_STYLE_1, ArticleViewTypeResolver.resolveViewType(two, 1, 1080, 0))
        assertEquals(ArticleListAdapter.VIEW_TYPE_STYLE_5, ArticleViewTypeResolver.resolveViewType(video, 1, 1080, 0))

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val parent = FrameLayout(activity)
        // Builds a STYLE_1 holder under the given list type and reads the layout width set on the
        // parent of its right picture.
        fun pictureWidth(listType: Int): Int {
            val adapter = ArticleListAdapter(activity, host(cells), null, null, listType, helper, null)
            val holder = adapter.onCreateViewHolder(parent, ArticleListAdapter.VIEW_TYPE_STYLE_1)
            return holder.itemView.findViewById<View>(R.id.right_pic)!!.parent.let { (it as View).layoutParams.width }
        }
        val density = activity.resources.displayMetrics.density
        // Feed lists use a 120 dp picture box and detail lists 96 dp; at a density of 1.5 that is
        // 180 px and 144 px.
        assertEquals((120 * density).toInt(), pictureWidth(1))
        assertEquals((96 * density).toInt(), pictureWidth(ArticleFeedHolder.LIST_TYPE_DETAIL))
    }

    @Test
    fun aTopicCardOpensItsTopicOnceForQuickTapsAndReportsItsShowOncePerAttach() {
        val cells = load("351")
        val list = showList(cells)
        val topic = list.holderOf(cells) { it.cellType == 90 }
        val cell = cells.first { it.cellType == 90 }

        // Two clicks with no looper run in between, to check that a quick second tap opens nothing
        // more.
        topic.itemView.performClick()
        topic.itemView.performClick()

        val opens = calls.filter { it.first == "bindItemWithTitle" }
        assertEquals(1, opens.size)
        // The single open passes the cell, the tapped view and the "topic_card" source, in that
        // order.
        assertEquals(listOf(cell, topic.itemView, "topic_card"), opens[0].second)
        // Only the event for this card's topic id is counted, and it carries the cell type as the
        // string "90".
        val shows = EventReporter.recentEvents().filter { it.first == "topic_click" && it.second.optString("topic_id") == "3105" }
        assertEquals(1, shows.size)
        assertEquals("90", shows[0].second.getString("cell_type"))
    }

    @Test
    fun aTapOnABannerOpensItsLinkAndEachBannerShownIsReported() {
        val cells = load("352")
        val list = showList(cells)
        val pager = list.holderOf(cells) { it.cellType == 11 }.itemView.findViewById<ViewPager>(R.id.bd_banner_viewpager)!!

        // Jumps to the second banner without animation, and the idle lets the pager settle on it.
        pager.setCurrentItem(1, false)
        shadowOf(Looper.getMainLooper()).idle()
        // The pager's last child is clicked as the page of the second banner.
        pager.getChildAt(pager.childCount - 1).performClick()

        // The banner link is started as an ACTION_VIEW intent with the need_common_params extra
        // set to true.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("snssdk1342://milevik/inner_opinion?category=opinion&title=Opinions", intent.dataString)
        assertTrue(intent.getBooleanExtra("need_common_params", false))
        // One banner_show event per banner shown: the first page reports is_first_banner 1, the
        // second 0, each with its own id.
        val shows = EventReporter.recentEvents().filter { it.first == "banner_show" && it.second.optString("banner_list") == "3208,3209" }
            .map { it.second }
        assertEquals(listOf(1, 0), shows.map { it.getInt("is_first_banner") })
        assertEquals(listOf(3208L, 3209L), shows.map { it.getLong("banner_id") })
    }

    private fun signIn() {
        // Clears the cached SpipeData instance through reflection, so the next access reads the
        // logged-in state written below.
        SpipeData::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        // commit() writes at once, before any page reads these preferences.
        app.getSharedPreferences("com.ss.spipe_setting", Context.MODE_PRIVATE).edit()
            .putBoolean("is_login", true).putLong("user_id", 7).commit()
        // Resuming a page refreshes the account from the backend, which knows the session.
        backend.keepSession(7, "Reader")
    }

    @Test
    fun followingARecommendedAccountGoesThroughTheServerAndTheCardShowsTheNextOne() {
        signIn()
        val cells = load("350")
        val list = showList(cells)
        // var because the row is looked up again after the follow, when the card may be bound
        // anew.
        var card = list.holderOf(cells) { it.cellType == 420 }
        assertEquals("City Desk", card.itemView.text(R.id.recommend_subscription_name))

        card.itemView.findViewById<View>(R.id.recommend_subscription_follow)!!.performClick()

        // Waits until the server records the follow of account 801 and the card has moved on to
        // the next account.
        idleUntil { backend.isFollowing(801L) &&
            list.holderOf(cells) { it.cellType == 420 }.itemView.text(R.id.recommend_subscription_name) == "Goal Line" }
        // The next account was fetched from the server's recommend list, not taken from local
        // data.
        assertTrue(backend.requests.contains("GET /api/v1/user/recommend_follows/"))
        card = list.holderOf(cells) { it.cellType == 420 }
        // The newly shown account is not followed yet, so its button reads "Follow".
        assertEquals("Follow", card.itemView.text(R.id.recommend_subscription_follow))
    }

    @Test
    fun followingAPrivateAccountSendsARequestAndLeavesTheCardToFollow() {
        signIn()
        val cells = load("351")
        val list = showList(cells)
        val cell = cells.first { it.cellType == 420 }
        (cell.cardItem as com.ss.android.application.article.feed.holder.recommend.RecommendUserCard).shownUser =
            (cell.cardItem as com.ss.android.application.article.feed.holder.recommend.RecommendUserCard).users[1]
        list.adapter!!.notifyItemChanged(cells.indexOf(cell))
        shadowOf(Looper.getMainLooper()).idle()
        val card = list.holderOf(cells) { it.cellType == 420 }
        assertEquals("Night Owl", card.itemView.text(R.id.recommend_subscription_name))

        val follow = card.itemView.findViewById<TextView>(R.id.recommend_subscription_follow)!!
        follow.performClick()

        // Waits for the button to be enabled again and the follow POST to reach the server.
        idleUntil { follow.isEnabled && backend.requests.contains("POST /api/v1/user/follow/") }
        // A private account only gets a follow request, so the button still reads "Follow" and the
        // server lists 803 as requested but not followed.
        assertEquals("Follow", follow.text.toString())
        assertTrue(backend.isFollowRequested(803L))
        assertTrue(!backend.isFollowing(803L))
        assertEquals("Follow request sent", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
    }
}
