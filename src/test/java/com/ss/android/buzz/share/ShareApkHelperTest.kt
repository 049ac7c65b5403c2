/*
 * Follows an apk share from shareApk through ShareProxyActivity to the result callback. startShare
 * maps the source w_apk to the name News-share and writes the apk under filesDir/shareapk. It
 * calls shareApk with a summary for the apk's content URI and returns the intent started from the
 * application. Creating the proxy with that intent starts an ACTION_SEND for the URI, and the
 * start event carries the helper's parameters and the summary's extras. The result fed back to the
 * proxy decides the code passed to the callback (1 for OK, 2 for cancelled), the result event and
 * the deletion of the shared file.
 */
package com.ss.android.buzz.share

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import com.ss.android.application.article.share.ShareProxyActivity
import com.ss.android.buzz.BuzzSpModel
import com.ss.android.framework.statistic.event.EventReporter
import com.ss.android.framework.statistic.params.EventParamHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ShareApkHelperTest {

    private val app = RuntimeEnvironment.getApplication()
    private val apkUri = Uri.parse("content://com.ss.android.article.master.fileprovider/shareapk/News-share.apk")
    private val results = mutableListOf<Int>()

    private fun startShare(): Intent {
        // The apk name is looked up by the helper's apk_source, so w_apk must map to News-share,
        // the name the URI ends in.
        BuzzSpModel.shareApkNameByApkSource.value = hashMapOf("w_apk" to "News-share")
        File(app.filesDir, "shareapk").mkdirs()
        File(app.filesDir, "shareapk/News-share.apk").writeText("apk")
        // is_silent_download_apk travels in the summary's extras and comes back as a parameter of
        // the start event.
        val summary = FileShareSummary(apkUri).also { it.extras["is_silent_download_apk"] = 0 }
        val helper = EventParamHelper().put("enter_from", "detail").put("apk_source", "w_apk")
        // Only the second argument of the callback, the result code, is collected.
        shareApk(summary, app, helper, "pre_apk") { _, code -> results += code }
        return shadowOf(app).nextStartedActivity
    }

    /**
     * Returns the parameters of the latest event with this name and throws if none was reported.
     */
    private fun last(name: String) = EventReporter.recentEvents().last { it.first == name }.second

    @Test
    fun apkGoesToWhatsAppAndASuccessIsReportedAndCleansUp() {
        val started = startShare()
        assertEquals(ComponentName(app, ShareProxyActivity::class.java), started.component)

        // The send intent is started for result only once the proxy is created with the intent
        // that shareApk started.
        val screen = Robolectric.buildActivity(ShareProxyActivity::class.java, started).create().get()
        val send = shadowOf(screen).nextStartedActivityForResult
        assertEquals(Intent.ACTION_SEND, send.intent.action)
        assertEquals("com.whatsapp", send.intent.`package`)
        assertEquals(apkUri, send.intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
        val start = last("rt_share_to_platform")
        assertEquals("whatsappapk", start.getString("platform"))
        assertEquals("pre_apk", start.getString("position"))
        assertEquals("detail", start.getString("enter_from"))
        assertEquals(0, start.getInt("is_silent_download_apk"))

        // Handing the send's result back is what makes the proxy call the callback, report the
        // result, delete the shared apk and finish.
        shadowOf(screen).receiveResult(send.intent, Activity.RESULT_OK, null)

        assertEquals(listOf(1), results)
        assertEquals("success", last("rt_share_to_platform_result").getString("result"))
        assertFalse(File(app.filesDir, "shareapk/News-share.apk").exists())
        assertTrue(screen.isFinishing)
    }

    @Test
    fun cancelledShareIsReportedWithItsOwnCode() {
        val screen = Robolectric.buildActivity(ShareProxyActivity::class.java, startShare()).create().get()
        val send = shadowOf(screen).nextStartedActivityForResult

        shadowOf(screen).receiveResult(send.intent, Activity.RESULT_CANCELED, null)

        assertEquals(listOf(2), results)
        assertEquals("cancel", last("rt_share_to_platform_result").getString("result"))
        assertFalse(File(app.filesDir, "shareapk/News-share.apk").exists())
    }
}
