/*
 * Launches the main activity from the package's launch intent against a seeded backend and waits
 * until the feed's ad cell is visible. It then drives the cell by clicks: the dislike dialog and
 * the toast, or a tap that starts the landing-page activity. Ad log labels are read from
 * AdEventBus, which keeps its items across tests. Only items after the count taken at construction
 * that carry value 9001 are compared, so the checks see this test's ad alone. The activity
 * controller is kept in a field so that closeActivity can take the activity down after each test.
 */
package com.ss.android.application.article.feed.holder.ad

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.app.mainpage.BottomTabMainActivity
import com.ss.android.application.article.ad.model.ad.AdLogItem
import com.ss.android.application.article.ad.util.AdIntentUtils
import com.ss.android.application.article.ad.view.VideoAdDetailActivity
import com.ss.android.application.article.video.BackendRule
import com.ss.android.article.master.R
import com.ss.android.framework.event.AdEventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The launcher feed's ad cell: the server's ad slot, filled by the ad network's test ad. */
@RunWith(RobolectricTestRunner::class)
class AdFeedItemTest {
    /**
     * Gives each test its backend and the waitFor poll that the launches and clicks below rely on.
     */
    @get:Rule
    val rule = BackendRule()
    private var controller: ActivityController<BottomTabMainActivity>? = null
    /** The ad log items posted before this test (the bus keeps them for the process). */
    private val before = AdEventBus.getLogItems().size

    @Before
    fun addAdSlot() {
        // Both sample sets are added before any launch, so the first feed load already finds the
        // ad slot.
        rule.backend.addCardSamples()
        rule.backend.addAdSamples()
    }

    @After
    fun closeActivity() {
        // If a test fails before launching, controller is still null and this chain does nothing.
        controller?.pause()?.stop()?.destroy()
    }

    /** The launcher's feed once its ad cell shows. */
    private fun launchFeedWithAd(): BottomTabMainActivity {
        val app = RuntimeEnvironment.getApplication()
        // setup runs the activity up to resumed and visible, so findViewById and performClick work
        // on real views.
        controller = Robolectric.buildActivity(BottomTabMainActivity::class.java,
            app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().visible()
        val activity = controller!!.get()
        // The ad fills in after network loads, so the wait polls the view. A missing view gives
        // null, which is not equal to VISIBLE, so the wait keeps going.
        rule.waitFor { activity.findViewById<View>(R.id.feed_ad_root)?.visibility == View.VISIBLE }
        return activity
    }

    /**
     * drop(before) skips items from earlier tests. The value filter keeps only this ad's entries,
     * so a label from another ad cannot shift the list.
     */
    private fun labels(): List<String> = AdEventBus.getLogItems().drop(before).filterIsInstance<AdLogItem>()
        .filter { it.value == 9001L }.map { it.label }

    @Test
    fun launcherFeedShowsTheAdAndADislikedReasonTakesItAway() {
        val activity = launchFeedWithAd()
        assertEquals("Test ad: feed_ad", activity.findViewById<TextView>(R.id.feed_ad_title).text.toString())
        // A single "show" after launch means the impression is logged once, not once per bind.
        assertEquals(listOf("show"), labels())

        activity.findViewById<View>(R.id.feed_ad_dislike).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val reasons = dialog.findViewById<RecyclerView>(R.id.ad_dislike_list)
        // The dialog's list is measured and laid out by hand at 1080x2000 so its view holders
        // exist. Without this, findViewHolderForAdapterPosition would return null.
        reasons.measure(0, 0)
        reasons.layout(0, 0, 1080, 2000)
        // "Not interested", the ad's two reasons from the server, "Report".
        assertEquals(4, reasons.adapter!!.itemCount)
        // Position 1 is the first of the server's two reasons, just after "Not interested".
        val second = reasons.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("Seen it too many times", second.findViewById<TextView>(R.id.ad_dislike_item_title).text.toString())
        assertEquals(listOf("show", "ad_dislike_click"), labels())

        second.performClick()
        // Idling the main looper runs the work the click posted before the dialog and the toast
        // are checked.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(false, dialog.isShowing)
        assertEquals("You will see fewer ads like this", ShadowToast.getTextOfLatestToast())
        // The cell leaves the view tree rather than only hiding, so the wait is for findViewById
        // to return null.
        rule.waitFor { activity.findViewById<View>(R.id.feed_ad_root) == null }
    }

    @Test
    fun aTapOnTheAdOpensItsLandingPageOnTheBackend() {
        val activity = launchFeedWithAd()
        activity.findViewById<View>(R.id.feed_ad_root).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(VideoAdDetailActivity::class.java.name, intent.component!!.className)
        // The URL is the backend's base URL plus "ad/landing/feed_ad", so it must come from this
        // backend's ad data.
        assertEquals(rule.backend.baseUrl + "ad/landing/feed_ad", intent.getStringExtra(AdIntentUtils.EXTRA_WEB_URL))
        assertEquals("click", labels().last())
        // A second read returns null, which shows that the tap started exactly one activity.
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
