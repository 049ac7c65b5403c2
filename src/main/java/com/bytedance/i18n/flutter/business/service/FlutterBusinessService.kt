package com.bytedance.i18n.flutter.business.service

/**
 * A business service the Flutter pages reach through the registry. The Flutter engine is not part
 * of this build, so the service offers nothing yet: the registry lists the business one first and
 * the default one after it.
 */
interface FlutterBusinessService
