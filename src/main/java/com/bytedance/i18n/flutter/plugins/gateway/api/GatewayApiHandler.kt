package com.bytedance.i18n.flutter.plugins.gateway.api

/**
 * Serves the network requests that Flutter pages send through the gateway plugin. Plain stand-in:
 * the Flutter engine is not part of this build.
 */
interface GatewayApiHandler
