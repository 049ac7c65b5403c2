package com.bytedance.i18n.flutter.plugins.channel.api

/**
 * Answers the method calls of a Flutter platform channel. Plain stand-in: the Flutter engine is
 * not part of this build, so no call reaches a handler yet.
 */
interface ChannelHandler
