package com.bytedance.i18n.flutter.business

import android.app.Application
import android.content.Context
import com.bytedance.i18n.flutter.business.service.FlutterBusinessService
import com.bytedance.i18n.flutter.business.service.FlutterServiceCallback
import com.bytedance.i18n.flutter.business.service.route.NativeRouteHandler

/**
 * The app's business service for the Flutter pages. Stand-in: the Flutter engine is not part of
 * this build. Setup keeps the app's native-route handler (the one a Flutter page would call);
 * openRoute keeps the routes asked for, as no Flutter page can be shown.
 */
class FlutterBusinessServiceImpl : FlutterBusinessService {
    override fun setup(application: Application, callback: FlutterServiceCallback) {
        nativeRouteHandler = callback.getNativeRouteHandler()
    }

    override fun openRoute(context: Context, route: String, map: Map<String, Any>?) {
        openedRoutes.add(route)
    }

    companion object {
        /** The app's handler of native routes, once setup ran; the service is one per process. */
        @Volatile
        @JvmStatic
        var nativeRouteHandler: NativeRouteHandler? = null
            private set

        /** The Flutter routes asked for, oldest first. */
        @JvmStatic
        val openedRoutes: MutableList<String> = java.util.concurrent.CopyOnWriteArrayList()
    }
}
