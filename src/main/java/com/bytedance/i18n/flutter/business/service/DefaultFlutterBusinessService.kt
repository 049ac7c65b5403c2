package com.bytedance.i18n.flutter.business.service

/**
 * The fallback business service, listed after the app's own one. Plain stand-in: the Flutter
 * engine is not part of this build.
 */
class DefaultFlutterBusinessService : FlutterBusinessService
