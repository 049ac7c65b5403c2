package com.bytedance.i18n.flutter.business

import com.bytedance.i18n.flutter.business.service.FlutterBusinessService

/**
 * The app's business service for the Flutter pages. Plain stand-in: the Flutter engine is not part
 * of this build.
 */
class FlutterBusinessServiceImpl : FlutterBusinessService
