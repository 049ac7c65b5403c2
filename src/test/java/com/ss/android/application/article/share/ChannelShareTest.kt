/*
 * Tests the share entries of an opinion's detail page end to end: the panel is opened from the
 * toolbar, an entry is tapped, and the screen it starts is built by hand as Android would build
 * it. For WhatsApp that screen is ShareProxyActivity, which sends a SEND intent for result. The
 * result fed back decides the toast, the local share count and whether the server records a share.
 * WhatsApp is faked with a package-manager entry that accepts text shares. A further test drives
 * WhatsappShareHandler directly with a listener that records which callback fires.
 */
package com.ss.android.application.article.share

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import app.backend.BackendServer
import com.ss.android.application.app.opinions.detail.OpinionDetailActivity
import com.ss.android.application.app.opinions.detail.OpinionDetailViewModel
import com.ss.android.application.article.video.BackendRule
import com.ss.android.application.article.video.waitUntil
import com.ss.android.article.master.R
import com.ss.android.buzz.BuzzSpModel
import com.ss.android.buzz.share.TestApks
import com.ss.android.share.IShareSummary
import com.ss.android.share.ShareException
import com.ss.android.share.ShareListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ChannelShareTest {
    /**
     * Gives each test its own backend through a JUnit rule.
     */
    @get:Rule
    val rule = BackendRule()

    /**
     * A getter, so every use reads the current Robolectric application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    private fun openOpinion(): OpinionDetailActivity {
        rule.backend.addArticle(BackendServer.FeedArticle(501, "opinion", "Best pitch in town?", "Kim", 1_700_000_100L))
        val intent = Intent(app, OpinionDetailActivity::class.java).putExtra("group_id", 501L).putExtra("item_id", 501L)
        val activity = Robolectric.buildActivity(OpinionDetailActivity::class.java, intent).setup().get()
        // The author name in the header only reads "Kim" after article 501 has loaded from the
        // backend.
        waitUntil("the opinion") {
            activity.findViewById<TextView>(R.id.opinion_head_source_name)?.text?.toString() == "Kim"
        }
        return activity
    }

    /** Taps the share button, then the panel's entry [itemId]. */
    private fun tapPanelEntry(activity: OpinionDetailActivity, itemId: Int) {
        activity.findViewById<View>(R.id.detail_toolbar_share)!!.performClick()
        // The cast fails the test if the latest dialog is not the share panel.
        val dialog = ShadowDialog.getLatestDialog() as ShareActionDialog
        dialog.window!!.decorView.findViewById<View>(itemId).performClick()
    }

    /** Opens the screen the page started (the share screen, the Xender screen), as Android would. */
    private fun <T : Activity> startedScreen(from: Activity, type: Class<T>): T {
        // nextStartedActivity removes the intent from the queue, so each started screen can be
        // taken only once.
        val started = shadowOf(from).nextStartedActivity
        assertNotNull("a screen was started", started)
        assertEquals(type.name, started.component!!.className)
        return Robolectric.buildActivity(type, started).setup().get()
    }

    /** A WhatsApp that takes text and file shares. */
    private fun installWhatsApp() {
        val whatsapp = ComponentName("com.whatsapp", "com.whatsapp.ContactPicker")
        val pm = shadowOf(app.packageManager)
        pm.addActivityIfNotPresent(whatsapp)
        pm.addIntentFilterForActivity(whatsapp, IntentFilter(Intent.ACTION_SEND).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataType("text/*")
        })
    }

    private fun articleOf(activity: OpinionDetailActivity) =
        ViewModelProviders.of(activity)[OpinionDetailViewModel::class.java].cellRefData!!.value!!.article!!

    @Test
    fun aWhatsAppShareFromThePanelSendsTheOpinionAndCountsTheShare() {
        installWhatsApp()
        val activity = openOpinion()
        val before = articleOf(activity).mShareCount
        tapPanelEntry(activity, R.id.share_item_whatsapp)

        val proxy = startedScreen(activity, ShareProxyActivity::class.java)
        // The proxy starts WhatsApp asynchronously, so the test waits for the intent to appear.
        waitUntil("the WhatsApp intent") { shadowOf(proxy).peekNextStartedActivityForResult() != null }
        val sent = shadowOf(proxy).nextStartedActivityForResult
        assertEquals(333, sent.requestCode)
        assertEquals(Intent.ACTION_SEND, sent.intent.action)
        assertEquals("com.whatsapp", sent.intent.`package`)
        assertEquals("text/*", sent.intent.type)
        assertTrue(sent.intent.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("Best pitch in town?"))

        // Returning RESULT_OK produces the "Shared" toast, a local count one higher, a finished
        // proxy and, shortly after, one share recorded on the server.
        shadowOf(proxy).receiveResult(sent.intent, Activity.RESULT_OK, null)
        assertEquals("Shared", ShadowToast.getTextOfLatestToast())
        assertEquals(before + 1, articleOf(activity).mShareCount)
        assertTrue(proxy.isFinishing)
        // The server's count is updated asynchronously, so it is polled rather than checked once.
        waitUntil("the share on the server") { rule.backend.getItemActions(501)?.shareCount == 1 }
    }

    @Test
    fun withoutWhatsAppTheShareFailsAndACancelledShareCountsNothing() {
        val activity = openOpinion()
        tapPanelEntry(activity, R.id.share_item_whatsapp)
        // Without WhatsApp installed the proxy still starts, but it shows "Share failed" and
        // finishes.
        val failed = startedScreen(activity, ShareProxyActivity::class.java)
        assertEquals("Share failed", ShadowToast.getTextOfLatestToast())
        assertTrue(failed.isFinishing)

        installWhatsApp()
        // Clears earlier toasts, so the null check after the cancel only sees toasts from this
        // second share.
        ShadowToast.reset()
        val before = articleOf(activity).mShareCount
        tapPanelEntry(activity, R.id.share_item_whatsapp)
        val proxy = startedScreen(activity, ShareProxyActivity::class.java)
        waitUntil("the WhatsApp intent") { shadowOf(proxy).peekNextStartedActivityForResult() != null }
        val sent = shadowOf(proxy).nextStartedActivityForResult
        // A cancelled result gives no toast and leaves the share count as it was.
        shadowOf(proxy).receiveResult(sent.intent, Activity.RESULT_CANCELED, null)
        assertNull(ShadowToast.getTextOfLatestToast())
        assertEquals(before, articleOf(activity).mShareCount)
        assertTrue(proxy.isFinishing)
    }

    @Test
    fun theApkEntrySendsTheAppsApkToWhatsApp() {
        val apk = TestApks.write(File(app.cacheDir, "base.apk"), false)
        // Points the app's base apk path at the file written into the cache, so the apk entry
        // shares that file.
        app.applicationInfo.sourceDir = apk.absolutePath
        BuzzSpModel.useBaseApkEnable.value = true
        BuzzSpModel.latestApkUrl.value = ""
        TestApks.forgetFileProviderRoots()
        val activity = openOpinion()
        // The flag is cleared in finally, so even a failing tap does not leave base-apk sharing on
        // for later tests; only the tap itself needs the flag.
        try {
            tapPanelEntry(activity, R.id.share_item_apk)
        } finally {
            BuzzSpModel.useBaseApkEnable.value = false
        }

        val proxy = startedScreen(activity, ShareProxyActivity::class.java)
        val sent = shadowOf(proxy).nextStartedActivityForResult
        assertEquals(333, sent.requestCode)
        assertEquals("com.whatsapp", sent.intent.`package`)
        // The apk goes to WhatsApp as a content Uri under the /shareapk/ path, not as a file path.
        val stream = sent.intent.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content", stream.scheme)
        assertTrue(stream.path!!.startsWith("/shareapk/"))
    }

    @Test
    fun theXenderEntryOpensTheXenderShareScreen() {
        // Storage write permission is granted before the Xender entry is tapped.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val activity = openOpinion()
        tapPanelEntry(activity, R.id.share_item_xender)

        val xender = startedScreen(activity, XenderShareActivity::class.java)
        // Once the Xender screen has started, something is subscribed to DownloadExceptionEvent on
        // the default EventBus.
        assertTrue(org.greenrobot.eventbus.EventBus.getDefault().hasSubscriberForEvent(
            com.ss.android.videoCore.cache.DownloadExceptionEvent::class.java))
        xender.finish()
    }

    @Test
    fun aShareTheDispatcherReportsDoneIsASuccess() {
        installWhatsApp()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val heard = ArrayList<String>()
        // Records only error, success and cancel, so the list shows exactly which outcomes were
        // reported.
        val listener = object : ShareListener {
            override fun onShareStart(summary: IShareSummary?) {}
            override fun onShareLaunched(summary: IShareSummary?) {}
            override fun onShareError(summary: IShareSummary?, e: ShareException?) { heard.add("error") }
            override fun onShareSuccess(summary: IShareSummary?) { heard.add("success") }
            override fun onShareCancel(summary: IShareSummary?) { heard.add("cancel") }
        }
        val summary = IShareSummary(3, "Best pitch in town?", "whatsapp")
        val handler = WhatsappShareHandler()
        handler.doShare(host, summary, listener)
        // Runs the work doShare posted to the main looper before the outcome is reported.
        shadowOf(android.os.Looper.getMainLooper()).idle()

        // Reporting success directly must produce a single "success" and finish the host activity.
        handler.onShareSuccess(summary, listener)
        assertEquals(listOf("success"), heard)
        assertTrue(host.isFinishing)
    }
}
