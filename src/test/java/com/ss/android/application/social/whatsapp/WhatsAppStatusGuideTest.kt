/*
 * Drives the share guide that the share provider builds for a file share, all under Robolectric.
 * The tests cover when the guide exists, when its overlay window appears and goes away, what a
 * click records, and when nothing is shown. The helpers do three jobs: they write the
 * shared-preference option that controls the guide, they read the overlay views held by the shadow
 * window manager, and they put this process in the background with overlay drawing allowed. Time
 * moves only when a test idles the main looper, so every delay the guide posts runs only once a
 * test idles past it.
 */
package com.ss.android.application.social.whatsapp

import android.app.ActivityManager
import android.content.Context
import android.net.Uri
import android.os.Looper
import android.view.WindowManager
import com.ss.android.buzz.BuzzSpModel
import com.ss.android.buzz.share.FileShareSummary
import com.ss.android.framework.statistic.event.EventReporter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WhatsAppStatusGuideTest {

    private val context = RuntimeEnvironment.getApplication()
    /**
     * The guide sets its flags on this summary, and the click test reads them back from it.
     */
    private val summary = FileShareSummary(Uri.parse("content://files/app.apk"))

    /**
     * Replaces the whole config object rather than editing fields, so each call sets both the
     * enable flag and the show duration from scratch.
     */
    private fun option(enable: Boolean, showDuration: Int) {
        BuzzSpModel.whatsappStatusOptimizeOption.value = BuzzSpModel.WhatsappStatusOptimizeConfig().apply {
            enableOptimize = enable
            this.showDuration = showDuration
        }
    }

    /**
     * These are the views the shadow window manager currently holds; an added overlay is counted
     * here until it is removed.
     */
    private fun overlays() =
        Shadow.extract<ShadowWindowManagerImpl>(context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).views

    private fun overlayCount() = overlays().size

    /**
     * Allows overlay drawing and lists this process as the only running process, with cached
     * importance, which is the background state the guide needs before it shows.
     */
    private fun runInBackground() {
        ShadowSettings.setCanDrawOverlays(true)
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        shadowOf(am).setProcesses(listOf(ActivityManager.RunningAppProcessInfo().apply {
            pid = android.os.Process.myPid()
            importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
        }))
    }

    @Test
    fun providerGivesAGuideOnlyWhenTheOptimizeOptionIsOn() {
        // Enabling the option is not enough: with a show duration of 0 the provider returns no
        // handler, and with 3000 ms it returns one.
        option(enable = true, showDuration = 0)
        assertNull(WhatsAppShareProvider().createShareHandler(context, summary))

        option(enable = true, showDuration = 3000)
        assertNotNull(WhatsAppShareProvider().createShareHandler(context, summary))
    }

    @Test
    fun guideAppearsOverWhatsAppAfterASecondAndGoesAfterItsDuration() {
        option(enable = true, showDuration = 3000)
        runInBackground()
        val guide = WhatsAppShareProvider().createShareHandler(context, summary)!!

        guide.show()
        // show only schedules the overlay; nothing is added until the looper has idled for 1000
        // ms.
        assertEquals(0, overlayCount())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        assertEquals(1, overlayCount())
        assertEquals("whatsapp_status_guide_show", EventReporter.recentEvents().last().first)

        // The total idle time is now 5000 ms, which covers the 1000 ms delay plus the 3000 ms
        // duration, so the overlay must be gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000))
        assertEquals(0, overlayCount())
    }

    @Test
    fun clickingTheGuideMarksTheShareAndRemovesIt() {
        option(enable = true, showDuration = 3000)
        runInBackground()
        val guide = WhatsAppStatusGuide(context, summary)
        guide.show()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))

        // single() also checks that exactly one overlay was added.
        overlays().single().performClick()

        assertTrue(summary.isFromStatusGuide())
        assertTrue(summary.isStatusGuideClicked())
        assertEquals("whatsapp_status_guide_click", EventReporter.recentEvents().last().first)
        assertEquals(0, overlayCount())
    }

    @Test
    fun nothingIsShownWhileTheAppIsInTheForegroundOrAfterDismiss() {
        option(enable = true, showDuration = 3000)
        ShadowSettings.setCanDrawOverlays(true)
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // With foreground importance, show adds nothing, even after the 1000 ms delay has passed.
        shadowOf(am).setProcesses(listOf(ActivityManager.RunningAppProcessInfo().apply {
            pid = android.os.Process.myPid()
            importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        }))
        WhatsAppStatusGuide(context, summary).show()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        assertEquals(0, overlayCount())

        runInBackground()
        val guide = WhatsAppStatusGuide(context, summary)
        guide.show()
        // Dismissing before the 1000 ms delay passes stops the scheduled overlay from ever being
        // added.
        guide.dismiss()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        assertEquals(0, overlayCount())
    }
}
