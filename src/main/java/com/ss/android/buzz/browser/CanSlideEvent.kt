package com.ss.android.buzz.browser

/**
 * Posted on the EventBus to let the buzz browser be slid away or not; the browser applies it when
 * the next gesture starts.
 */
class CanSlideEvent(val enabled: Boolean)
