package com.ss.android.share

/**
 * What a share handler is told when a share is prepared: the platform it shares to.
 */
class ShareConfig(val platform: String?)
