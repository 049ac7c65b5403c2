package com.bytedance.i18n.flutter.business.service

import android.app.Application
import android.content.Context

/**
 * A business service the Flutter pages reach through the registry: set up once with the app's
 * callback, it opens Flutter routes. The Flutter engine is not part of this build: the registry
 * lists the business one first and the default one after it.
 */
interface FlutterBusinessService {
    fun setup(application: Application, callback: FlutterServiceCallback)

    fun openRoute(context: Context, route: String, map: Map<String, Any>?)
}
