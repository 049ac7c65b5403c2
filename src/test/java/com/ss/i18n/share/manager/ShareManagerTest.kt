package com.ss.i18n.share.manager

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import com.ss.i18n.android.whatsapp.model.WhatsAppShareModel
import com.ss.i18n.share.model.IShareModel
import com.ss.i18n.share.service.ShareCallback
import com.ss.i18n.share.service.ShareContentType
import com.ss.i18n.share.service.SharePlatform
import com.ss.i18n.share.view.ShareActivity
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

@RunWith(RobolectricTestRunner::class)
class ShareManagerTest {

    private val app = RuntimeEnvironment.getApplication()

    /** Each callback as "name result", with its event map. */
    private val events = mutableListOf<Pair<String, Map<String, Any>>>()

    private val recorder = object : ShareCallback {
        override fun onSuccess(eventMap: Map<String, Any>, shareContext: Any, model: IShareModel?) {
            events += "start" to eventMap
        }

        override fun onComplete(eventMap: Map<String, Any>, shareContext: Any, model: IShareModel?) {
            events += "done" to eventMap
        }

        override fun onPrepare(eventMap: Map<String, Any>, shareContext: Any, model: IShareModel?) {
            events += "success" to eventMap
        }

        override fun onFail(eventMap: Map<String, Any>, exception: Throwable, shareContext: Any, model: IShareModel?) {
            events += "fail" to eventMap
        }

        override fun onCancel(eventMap: Map<String, Any>, cancelReason: Throwable, shareContext: Any, model: IShareModel?) {
            events += "cancel" to eventMap
        }
    }

    private fun shareContext() = ShareEventContext(mapOf("position" to "detail", "source" to "shared"), listOf(recorder), app)

    private fun model(platform: SharePlatform, type: ShareContentType = ShareContentType.TEXT, uris: ArrayList<Uri> = arrayListOf()) =
        WhatsAppShareModel(false, "62811", platform, "Look at this", uris, type).apply {
            eventMap["source"] = "model"
        }

    @Before
    fun installWhatsApp() {
        val pm = shadowOf(app.packageManager)
        pm.installPackage(PackageInfo().apply { packageName = "com.whatsapp" })
        pm.addResolveInfoForIntent(
            Intent(Intent.ACTION_SEND_MULTIPLE).setType("text/*"),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.whatsapp"; name = "com.whatsapp.ContactPicker" } }
        )
    }

    @Test
    fun unsupportedPlatformFailsWithoutOpeningTheShareScreen() {
        val model = model(SharePlatform.FACEBOOK)
        ShareManager.share(model, app, shareContext())

        assertEquals(listOf("start", "fail"), events.map { it.first })
        val fail = events[1].second
        assertEquals("fail", fail["result"])
        assertTrue((fail["share_error_msg"] as String).contains("un support platform type FACEBOOK"))
        assertEquals(null, shadowOf(app).nextStartedActivity)
    }

    @Test
    fun whatsAppShareOpensTheShareScreenWithTheModelAndModelEventKeysWin() {
        val model = model(SharePlatform.WHATSAPP)
        ShareManager.share(model, app, shareContext())

        val started = shadowOf(app).nextStartedActivity
        assertEquals(ComponentName(app, ShareActivity::class.java), started.component)
        assertEquals(model.id, started.getParcelableExtra<WhatsAppShareModel>("share_data")!!.id)
        val start = events.single()
        assertEquals("start", start.first)
        assertEquals("model", start.second["source"])
        assertEquals("detail", start.second["position"])
    }

    @Test
    fun shareScreenSendsToWhatsAppAndReportsTheLandingResult() {
        val model = model(SharePlatform.WHATSAPP)
        ShareManager.share(model, app, shareContext())
        val controller = Robolectric.buildActivity(ShareActivity::class.java, shadowOf(app).nextStartedActivity).create()
        val activity = controller.get()

        val sent = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.intent.action)
        assertEquals("com.whatsapp", sent.intent.`package`)
        assertEquals("Look at this", sent.intent.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals(333, sent.requestCode)
        assertEquals(listOf("start", "done"), events.map { it.first })
        assertFalse(activity.isFinishing)

        shadowOf(activity).receiveResult(sent.intent, Activity.RESULT_OK, null)

        assertEquals("success", events.last().first)
        assertEquals("success", events.last().second["result"])
        assertTrue(activity.isFinishing)
    }

    @Test
    fun cancelledOrFailedHandoffIsReportedAndClosesTheScreen() {
        val cancelled = model(SharePlatform.WHATSAPP)
        ShareManager.share(cancelled, app, shareContext())
        val activity = Robolectric.buildActivity(ShareActivity::class.java, shadowOf(app).nextStartedActivity).create().get()
        val sent = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(sent.intent, Activity.RESULT_CANCELED, null)
        assertEquals("cancel", events.last().first)
        assertEquals("cancel", events.last().second["result"])
        assertTrue(activity.isFinishing)

        // A video share without files cannot be built, so it fails before leaving the app.
        events.clear()
        val noFiles = model(SharePlatform.WHATSAPP, ShareContentType.VIDEO)
        ShareManager.share(noFiles, app, shareContext())
        val failed = Robolectric.buildActivity(ShareActivity::class.java, shadowOf(app).nextStartedActivity).create().get()
        assertEquals(listOf("start", "fail"), events.map { it.first })
        assertTrue((events.last().second["share_error_msg"] as String).contains("File uri is empty"))
        assertTrue(failed.isFinishing)
    }
}
