package com.ss.android.uilib.swipe

import android.view.View

/**
 * The view a SwipeHelper watches: whether its content can still scroll on in a direction.
 */
interface SwipeHandler {
    val view: View

    /** Whether the content can scroll further towards its end (right, or down when vertical). */
    fun canScrollForward(vertical: Boolean): Boolean
}
