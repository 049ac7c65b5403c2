/*
 * Tests rt_share_content reporting twice. The first test runs end to end: it registers a component
 * that accepts text ACTION_SEND and opens an opinion detail page served by the rule's backend. It
 * then taps share and the dialog's share item and starts the proxy activity by hand. The second
 * test hands observeRtShareContent an event of another kind. Events come from
 * EventReporter.recentEvents, a list of name and JSON pairs shared across tests, so the first test
 * counts events before acting and compares the count afterwards.
 */
package com.ss.android.buzz.event

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.TextView
import app.backend.BackendServer
import com.ss.android.application.app.opinions.detail.OpinionDetailActivity
import com.ss.android.application.article.share.ShareActionDialog
import com.ss.android.application.article.share.ShareProxyActivity
import com.ss.android.application.article.video.BackendRule
import com.ss.android.application.article.video.waitUntil
import com.ss.android.article.master.R
import com.ss.android.framework.statistic.event.EventReporter
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class RtShareEventsTest {
    @get:Rule
    val rule = BackendRule()

    /**
     * A getter, so each use reads the current application rather than one captured when the test
     * object was built.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Throws if no event with that name was recorded; otherwise it returns the JSON of the most
     * recent one.
     */
    private fun last(name: String) = EventReporter.recentEvents().last { it.first == name }.second

    @Test
    fun aWhatsAppShareReportsItsShareContent() {
        val whatsapp = ComponentName("com.whatsapp", "com.whatsapp.ContactPicker")
        shadowOf(app.packageManager).addActivityIfNotPresent(whatsapp)
        shadowOf(app.packageManager).addIntentFilterForActivity(whatsapp, IntentFilter(Intent.ACTION_SEND).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataType("text/*")
        })
        rule.backend.addArticle(BackendServer.FeedArticle(511, "opinion", "Best pitch in town?", "Kim", 1_700_000_100L))
        val intent = Intent(app, OpinionDetailActivity::class.java).putExtra("group_id", 511L).putExtra("item_id", 511L)
        val activity = Robolectric.buildActivity(OpinionDetailActivity::class.java, intent).setup().get()
        // The opinion loads in the background; the source name showing up marks that the article
        // data has arrived.
        waitUntil("the opinion") {
            activity.findViewById<TextView>(R.id.opinion_head_source_name)?.text?.toString() == "Kim"
        }
        // Counting before the click lets the check below require exactly one new event, whatever
        // earlier tests left in the shared list.
        val before = EventReporter.recentEvents().count { it.first == "rt_share_content" }

        activity.findViewById<View>(R.id.detail_toolbar_share)!!.performClick()
        (ShadowDialog.getLatestDialog() as ShareActionDialog).window!!.decorView
            .findViewById<View>(R.id.share_item_whatsapp).performClick()
        // Robolectric does not launch started activities by itself, so the intent the detail page
        // started is built into a ShareProxyActivity here.
        val proxy = Robolectric.buildActivity(ShareProxyActivity::class.java,
            shadowOf(activity).nextStartedActivity).setup().get()
        waitUntil("the WhatsApp intent") { shadowOf(proxy).peekNextStartedActivityForResult() != null }

        assertEquals(before + 1, EventReporter.recentEvents().count { it.first == "rt_share_content" })
        val content = last("rt_share_content")
        assertEquals("whatsapp", content.getString("platform"))
        // The content event must carry the same position as the rt_share_to_platform event of the
        // same share.
        assertEquals(last("rt_share_to_platform").getString("position"), content.getString("position"))
    }

    @Test
    fun anotherEventIsReportedAndNotObserved() {
        // The log is cleared so that only this call's error report is searched.
        ShadowLog.clear()
        var observed = false

        // A ShareContentEvent is not the expected event, so the callback must not run and an error
        // with that message is logged under ErrorReporter.
        observeRtShareContent(BuzzEvents.ShareContentEvent(JSONObject())) { observed = true }

        assertFalse(observed)
        assertTrue(ShadowLog.getLogsForTag("ErrorReporter").any { it.msg == "event should be rt_share_event" })
    }
}
