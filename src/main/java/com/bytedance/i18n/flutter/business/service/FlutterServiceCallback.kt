package com.bytedance.i18n.flutter.business.service

import com.bytedance.i18n.flutter.business.service.route.NativeRouteHandler

/**
 * What the app gives the Flutter business service at setup: the handler of the native routes that
 * Flutter pages ask for.
 */
abstract class FlutterServiceCallback {
    abstract fun getNativeRouteHandler(): NativeRouteHandler
}
