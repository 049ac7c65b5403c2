package com.ss.android.utils.ui.coordinatescroll.scroller

/** Scrolls one part of a coordinated scrolling page: by a distance, or to its top or bottom. */
interface Scroller {
    /** Scrolls by [delta] pixels and returns how far it actually moved. */
    fun scrollDelta(delta: Int): Int

    fun scrollToTop()

    fun scrollToBottom()
}
