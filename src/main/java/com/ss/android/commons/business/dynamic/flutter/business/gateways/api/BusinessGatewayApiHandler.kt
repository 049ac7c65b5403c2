package com.ss.android.commons.business.dynamic.flutter.business.gateways.api

import com.bytedance.i18n.flutter.plugins.gateway.api.GatewayApiHandler

/**
 * The app's gateway handler for the flutter_business feature, listed before the default one.
 * Plain stand-in: the Flutter engine is not part of this build.
 */
class BusinessGatewayApiHandler : GatewayApiHandler
