/*
 * Tests the coupon and events detail page and the feed cards that lead to it, against a
 * BackendServer seeded with coupon event samples. showDeals builds the "deals" list the way the
 * feed does: it runs ArticleQueryThread on the test thread, gives the cells to an
 * ArticleListAdapter whose host is a proxy of ArticleFeedCallback, and lays out a RecyclerView
 * tall enough for every row. Tests click a card, open the recorded intent as
 * CouponEventsDetailActivity, and signal domReady from the web page. They then wait for the
 * injected script, and for favour and unfavour to reach the server. tearDown destroys the
 * activities, stops the server and restores api.host.
 */
package com.ss.android.application.article.detail.newdetail.coupon

import com.ss.android.application.article.video.waitUntil
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.backend.BackendServer
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.detail.DetailPlaceHolderView
import com.ss.android.application.article.detail.init.DetailModuleInit
import com.ss.android.application.article.detail.launcher.ArticleDetailLauncher
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.ArticleQueryThread
import com.ss.android.application.article.feed.FeedItem
import com.ss.android.application.article.feed.FeedItem2
import com.ss.android.application.article.feed.context.ArticleFeedCallback
import com.ss.android.application.article.feed.holder.feed.venus.CouponEventsLargeImageViewHolder
import com.ss.android.article.master.R
import com.ss.android.framework.AppInit
import com.ss.android.framework.statistic.params.EventParamHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class CouponEventsDetailActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var backend: BackendServer
    private var previousHost: String? = null
    private val controllers = ArrayList<ActivityController<*>>()
    /**
     * One helper, shared by the proxy host, the adapter and the direct launcher call.
     */
    private val helper = EventParamHelper(null, "test")

    @Before
    fun setUp() {
        previousHost = System.getProperty("api.host")
        backend = BackendServer.startForApp()
        backend.addCouponEventSamples()
        AppInit.init(app, 1)
    }

    @After
    fun tearDown() {
        controllers.forEach { it.pause().stop().destroy() }
        backend.stop()
        previousHost?.let { System.setProperty("api.host", it) } ?: System.clearProperty("api.host")
    }

    /**
     * A dynamic proxy that answers only four methods and returns null for all others. Any other
     * method with a primitive return type would throw, because a proxy may not return null for
     * one. getItems hands out a new copy of the list on each call.
     */
    private fun host(items: List<CellRef>): ArticleFeedCallback =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ArticleFeedCallback::class.java)) { _, method, _ ->
            when (method.name) {
                "getEventParamHelper" -> helper
                "getItems" -> ArrayList(items)
                "isDeleteMode", "handleFeedMenu" -> false
                else -> null
            }
        } as ArticleFeedCallback

    /** The "deals" list as the feed shows it: its cells read by the feed's own query, one row each. */
    private fun showDeals(): Pair<List<CellRef>, RecyclerView> {
        // The feed's request for category "deals"; its cells are read back from request.cells
        // after run() returns.
        val request = FeedItem(1, 0, "deals", null, false, 0L, 0L, 20, false, false, null, null, null, null, null)
        // run() is called directly, so the query runs to completion on the test thread, not on a
        // new one.
        ArticleQueryThread(app, Handler(Looper.getMainLooper()), request).run()
        val cells = request.cells
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity)
        val adapter = ArticleListAdapter(activity, host(cells), null, null, 1, helper, null)
        adapter.attachRecyclerView(list)
        list.adapter = adapter
        // 1080 by 20000 pixels, so that every row is laid out. findViewHolderForAdapterPosition
        // returns null for rows that are not laid out.
        activity.setContentView(FrameLayout(activity).apply { addView(list, ViewGroup.LayoutParams(1080, 20000)) })
        adapter.setData(ArrayList(cells), true)
        // The list is measured and laid out by hand, then the main looper is idled so the
        // adapter's binding finishes before rows are looked up.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        shadowOf(Looper.getMainLooper()).idle()
        return cells to list
    }

    private fun open(intent: Intent): CouponEventsDetailActivity {
        val controller = Robolectric.buildActivity(CouponEventsDetailActivity::class.java, intent).setup()
        controllers.add(controller)
        return controller.get()
    }

    /** What the page's script does once its document is ready: it signals domReady over the bridge. */
    private fun pageSignalsReady(webView: WebView) {
        // Calls the web view client with the URL the page's script uses for domReady, as if the
        // asset had loaded and signalled it.
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "jsbridge://domReady")
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aCouponCardOpensThePageByItsRouteWhichShowsTheCouponAndCountsTheFavor() {
        val (cells, list) = showDeals()
        // The first cell with style 75. If there is none, the index is -1 and the !! fails the
        // test.
        val row = list.findViewHolderForAdapterPosition(cells.indexOfFirst { it.article?.mListStyle == 75 })!!
        assertTrue((row as FeedItem2.FeedItemHolder).item is CouponEventsLargeImageViewHolder)

        row.itemView.findViewById<View>(R.id.root).performClick()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(CouponEventsDetailActivity::class.java.name, started.component!!.className)
        // The card launches with detail_type 1; the default of 0 makes a missing extra fail.
        assertEquals(1, started.getIntExtra("detail_type", 0))

        val page = open(started)
        val webView = page.findViewById<WebView>(R.id.coupon_events_detail_web_view)
        assertEquals("file:///android_asset/nearby/html/nearby-coupons.html", shadowOf(webView).lastLoadedUrl)
        // The page that loads is the app's own asset, and it signals domReady and takes the data.
        val html = app.assets.open("nearby/html/nearby-coupons.html").bufferedReader().readText()
        assertTrue(html.contains("jsbridge://domReady") && html.contains("window.onAppEvent"))

        pageSignalsReady(webView)
        // The data reaches the page as evaluated JavaScript only after domReady, so the test waits
        // for the first script.
        waitUntil("the coupon handed to the page") { shadowOf(webView).lastEvaluatedJavascript != null }
        val script = shadowOf(webView).lastEvaluatedJavascript
        assertTrue(script, script.contains("\"inject_data\"") && script.contains("Two pizzas for the price of one"))
        assertTrue(script, script.contains("Harbour Pizza") && script.contains("second one free"))
        // The loading placeholder is hidden once the data has been handed to the page.
        assertEquals(View.GONE, page.findViewById<DetailPlaceHolderView>(R.id.coupon_events_detail_loading).visibility)

        page.findViewById<View>(R.id.coupon_events_favor_btn).performClick()
        assertEquals("Done! It's under 'Saved' in your profile", ShadowToast.getTextOfLatestToast())
        // 911 is the coupon's item id in the server's samples; the favour is a repin there,
        // counted once.
        waitUntil("the favor on the server") { backend.getItemActions(911).userRepin }
        assertEquals(1, backend.getItemActions(911).repinCount)

        // A second tap takes it out again: the server counts the unfavor, and no toast is shown for it.
        ShadowToast.reset()
        page.findViewById<View>(R.id.coupon_events_favor_btn).performClick()
        waitUntil("the unfavor on the server") { !backend.getItemActions(911).userRepin }
        assertEquals(0, backend.getItemActions(911).repinCount)
        assertEquals(0, ShadowToast.shownToastCount())
    }

    @Test
    fun aPageOpenedByItsRouteWithIdsOnlyLoadsTheEventAndAFailedLoadOffersRetry() {
        // Opened like a route: ACTION_VIEW with the route URI and only ids. setClass makes it
        // resolve to this activity, and the page chooses the events asset, not the coupons one.
        val page = open(Intent(Intent.ACTION_VIEW, android.net.Uri.parse("snssdk1342://milevik/nearby_detail"))
            .setClass(app, CouponEventsDetailActivity::class.java).putExtra("group_id", 912L).putExtra("item_id", 912L))
        val webView = page.findViewById<WebView>(R.id.coupon_events_detail_web_view)
        assertEquals("file:///android_asset/nearby/html/nearby-events.html", shadowOf(webView).lastLoadedUrl)
        pageSignalsReady(webView)
        waitUntil("the event handed to the page") { shadowOf(webView).lastEvaluatedJavascript != null }
        assertTrue(shadowOf(webView).lastEvaluatedJavascript.contains("River Club"))

        // An item the server does not hold: the page shows the failure, and Retry asks again.
        val missing = open(Intent(app, CouponEventsDetailActivity::class.java).putExtra("group_id", 999L).putExtra("item_id", 999L))
        val placeholder = missing.findViewById<DetailPlaceHolderView>(R.id.coupon_events_detail_loading)
        val retry = placeholder.findViewById<View>(R.id.retry)
        waitUntil("the failure") { retry.visibility == View.VISIBLE }
        retry.performClick()
        // Right after Retry is clicked, the button is hidden while the reload is in flight.
        assertFalse(retry.visibility == View.VISIBLE)
        waitUntil("the failure after retry") { retry.visibility == View.VISIBLE }
        // At least two requests for the missing item: the first load and the retry.
        assertTrue(backend.requests.count { it.contains("/999/999/") } >= 2)
    }

    @Test
    fun theSaveButtonOfAnEventCardSavesItOnTheServerAndShowsItSaved() {
        val (cells, list) = showDeals()
        val row = list.findViewHolderForAdapterPosition(cells.indexOfFirst { it.article?.mListStyle == 76 })!!
        // The attendee text comes from the server's samples for item 912.
        assertEquals("42 people going", row.itemView.findViewById<android.widget.TextView>(R.id.attendees_description).text.toString())
        val save = row.itemView.findViewById<View>(R.id.coupon_favor)

        save.performClick()
        assertEquals("Done! It's under 'Saved' in your profile", ShadowToast.getTextOfLatestToast())
        // The button's selected state changes on the click itself, before the server has recorded
        // the favour.
        assertTrue(save.findViewById<View>(R.id.image_view).isSelected)
        waitUntil("the favor on the server") { backend.getItemActions(912).userRepin }

        save.performClick()
        assertFalse(save.findViewById<View>(R.id.image_view).isSelected)
        waitUntil("the unfavor on the server") { !backend.getItemActions(912).userRepin }
    }

    @Test
    fun aCouponCellOfTheFeedOpensTheCouponPageThroughTheDetailLauncher() {
        // Initialises the detail module before ArticleDetailLauncher is used in this test.
        DetailModuleInit().init()
        val (cells, _) = showDeals()
        // A right-image coupon cell (style 73): its list style picks the coupons page over detail_type.
        val coupon = cells.first { it.article?.mListStyle == 75 }.also { it.article.mListStyle = 73 }
        val feed = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        ArticleDetailLauncher.launchFromActivity(feed, 100, coupon, 1, helper, false)

        // launchFromActivity starts for a result (request code 100 here), so the intent is read
        // from nextStartedActivityForResult.
        val started = shadowOf(feed).nextStartedActivityForResult.intent
        assertEquals(CouponEventsDetailActivity::class.java.name, started.component!!.className)
        val page = open(started)
        assertEquals("file:///android_asset/nearby/html/nearby-coupons.html",
            shadowOf(page.findViewById<WebView>(R.id.coupon_events_detail_web_view)).lastLoadedUrl)
    }
}
