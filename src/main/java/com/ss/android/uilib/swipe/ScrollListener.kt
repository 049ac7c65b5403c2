package com.ss.android.uilib.swipe

/**
 * Told by a SwipeHelper how a drag on its view goes: its state (SwipeHelper.STATE_*) and, past the
 * end of the content, how far it was pulled (negative towards the start).
 */
abstract class ScrollListener {
    /** A new drag starts. */
    open fun reset() {}

    abstract fun onScrolled(handler: SwipeHandler?, state: Int, dx: Float)
}
