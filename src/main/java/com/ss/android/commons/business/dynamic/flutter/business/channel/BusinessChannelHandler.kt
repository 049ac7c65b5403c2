package com.ss.android.commons.business.dynamic.flutter.business.channel

import com.bytedance.i18n.flutter.plugins.channel.api.ChannelHandler

/**
 * The app's channel handler for the flutter_business feature, listed before the default one.
 * Plain stand-in: the Flutter engine is not part of this build.
 */
class BusinessChannelHandler : ChannelHandler
