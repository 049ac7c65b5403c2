package com.bytedance.i18n.flutter.plugins.channel.api

/**
 * The channel handler listed after the business one, for the calls no other handler takes.
 * Plain stand-in.
 */
class DefaultChannelHandler : ChannelHandler
