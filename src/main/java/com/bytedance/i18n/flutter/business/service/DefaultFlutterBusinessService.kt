package com.bytedance.i18n.flutter.business.service

import android.app.Application
import android.content.Context

/**
 * The fallback business service, listed after the app's own one. Plain stand-in: the Flutter
 * engine is not part of this build, so it sets up nothing and opens no route.
 */
class DefaultFlutterBusinessService : FlutterBusinessService {
    override fun setup(application: Application, callback: FlutterServiceCallback) {
    }

    override fun openRoute(context: Context, route: String, map: Map<String, Any>?) {
    }
}
