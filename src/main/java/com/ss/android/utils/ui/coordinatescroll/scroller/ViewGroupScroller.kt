package com.ss.android.utils.ui.coordinatescroll.scroller

import android.view.ViewGroup

class ViewGroupScroller<T : ViewGroup>(private val view: T) : Scroller {

    init {
        view.isVerticalScrollBarEnabled = false
    }

    /**
     * Returns the distance actually moved, which can differ from delta when the view limits its
     * scroll range.
     */
    override fun scrollDelta(delta: Int): Int {
        val old = view.scrollY
        view.scrollBy(0, delta)
        val newPos = view.scrollY
        return newPos - old
    }

    override fun scrollToTop() {
        view.scrollBy(0, -view.scrollY)
    }

    override fun scrollToBottom() {
        // Moves scrollY to the content height minus the view height; for example, scrollY 100,
        // content height 900 and view height 300 scroll by 500.
        view.scrollBy(0, maxOf(0, getContentHeight() - view.height) - view.scrollY)
    }

    // Lowest child bottom edge, including its bottom margin.
    private fun getContentHeight(): Int {
        var height = 0
        val childCount = view.childCount
        (0 until childCount).forEach { index ->
            val childView = view.getChildAt(index)
            childView ?: return@forEach
            val margin = (childView.layoutParams as? ViewGroup.MarginLayoutParams)
            height = maxOf(height, childView.bottom + (margin?.bottomMargin ?: 0))
        }
        return height
    }
}
