/*
 * Answers SwipeHelper's can-scroll question from a RecyclerView, which SwipeHelper also hooks for
 * touches.
 */
package com.ss.android.uilib.swipe.adapter

import androidx.recyclerview.widget.RecyclerView
import com.ss.android.uilib.swipe.SwipeHandler

/**
 * A RecyclerView as the view a SwipeHelper watches.
 */
class SwipeAdapterWrapper(val recyclerView: RecyclerView) : SwipeHandler {
    override val view get() = recyclerView

    /**
     * Direction 1 means down or right; the answer is false at the end or when the content fits.
     */
    override fun canScrollForward(vertical: Boolean): Boolean =
        if (vertical) recyclerView.canScrollVertically(1) else recyclerView.canScrollHorizontally(1)
}
