package com.ss.android.application.app.coupon.card

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.backend.BackendServer
import com.ss.android.application.app.opinions.instream.InnerOpinionActivity
import com.ss.android.application.article.feed.FeedListAdapter
import com.ss.android.application.article.video.waitUntil
import com.ss.android.article.master.R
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

/** The coupon and event rows of a feed list (cells 410 and 411), as InnerOpinionActivity shows them. */
@RunWith(RobolectricTestRunner::class)
class FeedCardsTest {
    private lateinit var backend: BackendServer
    /**
     * The api.host value from before the test, or null if it was unset; null makes After clear the
     * property instead of setting it.
     */
    private var previousHost: String? = null
    /**
     * Holds every controller that openLocal builds, so After can take each activity down even when
     * a test fails part way.
     */
    private val controllers = ArrayList<ActivityController<*>>()

    @Before
    fun startBackend() {
        previousHost = System.getProperty("api.host")
        backend = BackendServer.startForApp()
        backend.addCouponEventSamples()
        backend.addLocalCardSamples()
    }

    @After
    fun stopBackend() {
        controllers.forEach { it.pause().stop().destroy() }
        backend.stop()
        if (previousHost == null) System.clearProperty("api.host") else System.setProperty("api.host", previousHost)
    }

    private fun openLocal(): InnerOpinionActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), InnerOpinionActivity::class.java)
                .putExtra("category", "local").putExtra("title", "Local")
        val controller = Robolectric.buildActivity(InnerOpinionActivity::class.java, intent).setup()
        controllers.add(controller)
        val activity = controller.get()
        // The row may be missing or empty at first, and a missing row counts as 0 items; the wait
        // ends once the adapter holds at least one item.
        waitUntil("the coupon row") { couponRow(activity)?.adapter?.itemCount ?: 0 > 0 }
        return activity
    }

    /** The horizontal list of the first card row of the feed. */
    private fun couponRow(activity: InnerOpinionActivity): RecyclerView? {
        // Drains posted main-thread work first, so the view tree reflects the latest adapter data
        // before the lookup.
        shadowOf(Looper.getMainLooper()).idle()
        return activity.findViewById<RecyclerView>(R.id.feed_list)?.findViewById(R.id.coupon_card_recycleview)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun showsTheRowsAndOpensTheInnerListFromViewAllAndFavorsAnItem() {
        val activity = openLocal()
        val feed = activity.findViewById<RecyclerView>(R.id.feed_list)!!
        // Exactly two rows, coupon before event, with no other cells in the feed.
        assertEquals(listOf(410, 411), (feed.adapter as FeedListAdapter).dataList.map { it.cellType })
        assertEquals("Deals near you", activity.findViewById<TextView>(R.id.coupon_local_mark)!!.text.toString())
        val row = couponRow(activity)!!
        val firstCard = row.getChildAt(0)
        assertEquals("Two pizzas for the price of one",
                firstCard.findViewById<TextView>(R.id.coupon_card_item_title).text.toString())
        // The price, then the original one (struck through).
        assertEquals("$10", firstCard.findViewById<TextView>(R.id.card_prices_item1).text.toString())
        assertEquals("$20", firstCard.findViewById<TextView>(R.id.card_prices_item2).text.toString())

        // The favor is checked on the backend: group 911's actions must show userRepin before the
        // toast is read.
        firstCard.findViewById<View>(R.id.coupon_favor).performClick()
        waitUntil("the favor") { backend.getItemActions(911).userRepin }
        assertEquals("Done! It's under 'Saved' in your profile", ShadowToast.getTextOfLatestToast())

        // The row's header text acts as the view-all link. It starts another InnerOpinionActivity
        // for the deals category, using the row's title.
        activity.findViewById<View>(R.id.coupon_card_text)!!.performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(InnerOpinionActivity::class.java.name, opened.component!!.className)
        assertEquals("deals", opened.getStringExtra("category"))
        assertEquals("Deals near you", opened.getStringExtra("title"))
    }

    @Test
    fun aSecondFavorTapTakesTheFavorBackWithoutAToast() {
        val activity = openLocal()
        val favor = couponRow(activity)!!.getChildAt(0).findViewById<View>(R.id.coupon_favor)
        favor.performClick()
        waitUntil("the favor") { backend.getItemActions(911).userRepin }
        // Clears the first tap's toast, so the count below covers only the second tap.
        ShadowToast.reset()
        favor.performClick()
        waitUntil("the favor taken back") { !backend.getItemActions(911).userRepin }
        assertEquals(0, ShadowToast.shownToastCount())
    }

    @Test
    fun pullingTheRowPastItsEndOpensTheInnerListOfItsCategory() {
        val activity = openLocal()
        val row = couponRow(activity)!!
        // Scrolls to the last item and lets layout settle, so the row can no longer scroll right,
        // which the pull needs.
        row.scrollToPosition(row.adapter!!.itemCount - 1)
        idle()
        assertFalse(row.canScrollHorizontally(1))

        // A drag made by hand at y 50: down at x 200, then five moves of 20 px each, 16 ms apart
        // (180, 160, 140, 120, 100), then up at x 100 after 100 ms. Moving left while already at
        // the end pulls past the last item.
        val start = SystemClock.uptimeMillis()
        var x = 200f
        row.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, 50f, 0))
        for (i in 1..5) {
            x -= 20f
            row.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 16, MotionEvent.ACTION_MOVE, x, 50f, 0))
        }
        row.dispatchTouchEvent(MotionEvent.obtain(start, start + 100, MotionEvent.ACTION_UP, x, 50f, 0))
        idle()

        val opened = shadowOf(activity).nextStartedActivity
        // A null intent here means the pull opened nothing.
        assertTrue(opened != null)
        assertEquals("deals", opened.getStringExtra("category"))
        assertEquals("Deals near you", opened.getStringExtra("title"))
        // The row's feed category and the item's group, as the row's other taps pass them.
        assertEquals("local", opened.getStringExtra("source_category"))
        assertEquals(911L, opened.getLongExtra("group_id", 0L))
    }
}
