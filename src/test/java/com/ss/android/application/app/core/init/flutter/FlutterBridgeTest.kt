package com.ss.android.application.app.core.init.flutter

import com.bytedance.i18n.flutter.business.FlutterBusinessServiceImpl
import com.ss.android.application.app.core.init.dynamics.DynamicFeatureModuleHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FlutterBridgeTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun uninstall() {
        app.applicationInfo.splitNames = null
    }

    @Test
    fun withTheFlutterFeatureInstalledItsPagesOpenNativeRoutesThroughTheSchemaDispatcher() {
        // The start's order: the installer first, then the bridge. Without the feature nothing is set up.
        DynamicFeatureModuleHelper.initialize(app)
        FlutterBridge.init(app)
        assertNull(FlutterBusinessServiceImpl.nativeRouteHandler)

        app.applicationInfo.splitNames = arrayOf("flutter_business")
        FlutterBridge.init(app)
        FlutterBridge.openRoute(app, "/LocationSearchPage", null)
        // Calls the handler directly, as a Flutter page would; the URI given should become the
        // data of the activity it starts.
        FlutterBusinessServiceImpl.nativeRouteHandler!!.openNativeRoute(app, "snssdk1342://debug", null)

        assertEquals("/LocationSearchPage", FlutterBusinessServiceImpl.openedRoutes.last())
        val started = shadowOf(app).nextStartedActivity
        assertEquals("snssdk1342://debug", started.dataString)
    }
}
