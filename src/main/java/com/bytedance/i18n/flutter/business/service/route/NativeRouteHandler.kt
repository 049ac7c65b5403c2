package com.bytedance.i18n.flutter.business.service.route

import android.content.Context

/**
 * Opens a native page that a Flutter page asks for, by its URL and arguments.
 */
interface NativeRouteHandler {
    fun openNativeRoute(context: Context, openUrl: String, map: Map<String?, Any?>?)
}
