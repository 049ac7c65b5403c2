package com.ss.android.ttflutter

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import com.bytedance.i18n.flutter.business.R
import com.bytedance.routeapp.FlutterEngineHolder
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class TTFlutterActivityTest {

    @Before
    fun noEngineYet() {
        FlutterEngineHolder.destroyEngine()
        ShadowLog.clear()
    }

    private fun start(): ActivityController<TTFlutterActivity> {
        val intent = Intent(RuntimeEnvironment.getApplication(), TTFlutterActivity::class.java)
            .putExtra("TT_FLUTTER_EVENT_NAME", "home")
            .putExtra("TT_FLUTTER_CLICK_TIME_STAMP", 1L)
        return Robolectric.buildActivity(TTFlutterActivity::class.java, intent).setup()
    }

    /** Draws the page's window, as the screen does, then runs what the draw posted. */
    private fun TTFlutterActivity.drawFrame() {
        val root = window.decorView
        root.draw(Canvas(Bitmap.createBitmap(maxOf(root.width, 1), maxOf(root.height, 1), Bitmap.Config.ARGB_8888)))
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun monitorEvents() = ShadowLog.getLogsForTag("MonitorUtils").map { it.msg }.filter { it.startsWith("tt_flutter_monitor ") }

    private fun keysOf(event: String): Set<String> =
        JSONObject(event.removePrefix("tt_flutter_monitor ").substringBeforeLast(" null")).keys().asSequence().toSet()

    @Test
    fun aColdPageShowsTheFlutterViewAndReportsItsFirstFrameOnce() {
        val activity = start().get()
        val view = activity.flutterView
        assertEquals(View.VISIBLE, view.visibility)
        assertTrue(view.parent === activity.findViewById<View>(android.R.id.content))
        assertEquals(R.anim.page_slide_in, shadowOf(activity).pendingTransitionEnterAnimationResourceId)
        assertEquals(0, monitorEvents().size)

        activity.drawFrame()
        activity.drawFrame()

        assertEquals(1, monitorEvents().size)
        assertEquals(setOf("home_click_to_first_frame_time_cold", "home_onCreate_to_first_frame_time_cold"),
            keysOf(monitorEvents()[0]))
    }

    @Test
    fun aPageWhileTheEngineRunsIsHotAndAPagePausedBeforeItsFirstFrameReportsNothing() {
        start().pause().get().drawFrame()
        assertEquals(0, monitorEvents().size)

        start().get().drawFrame()

        assertEquals(1, monitorEvents().size)
        assertEquals(setOf("home_click_to_first_frame_time_hot", "home_onCreate_to_first_frame_time_hot"),
            keysOf(monitorEvents()[0]))
    }
}
