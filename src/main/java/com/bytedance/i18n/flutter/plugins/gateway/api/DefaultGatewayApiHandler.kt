package com.bytedance.i18n.flutter.plugins.gateway.api

/**
 * The gateway handler listed after the business one. Plain stand-in.
 */
class DefaultGatewayApiHandler : GatewayApiHandler
