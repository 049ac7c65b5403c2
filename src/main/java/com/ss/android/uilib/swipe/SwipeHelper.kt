/*
 * Follows one gesture at a time: DOWN resets, each MOVE adds the delta along the chosen axis, and
 * UP or CANCEL reports the release and clears the pull. It gets events only when its handler is a
 * SwipeAdapterWrapper, whose RecyclerView it hooks at construction; otherwise onTouch is never
 * reached.
 */
package com.ss.android.uilib.swipe

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.uilib.swipe.adapter.SwipeAdapterWrapper

/**
 * Watches the drags on a list (without taking them from it) and tells its ScrollListener their
 * state: dragging, released, or pulled on past the end of the content (STATE_OVER_END, with the
 * distance pulled since the end was reached; negative towards the start).
 */
class SwipeHelper(private val handler: SwipeHandler) {
    private var listener: ScrollListener? = null
    private var vertical = true
    private var sendArticle = false
    private var categoryOperation = false
    private var feedPullRefresh = false

    private var lastX = 0f
    private var lastY = 0f
    /**
     * Pull past the end, built up across moves; it stays 0 or negative because of minOf.
     */
    private var overEnd = 0f
    private var dragging = false

    init {
        (handler as? SwipeAdapterWrapper)?.recyclerView?.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                onTouch(e)
                // Returning false only observes, so the RecyclerView still scrolls and its
                // children still get the touch.
                return false
            }
        })
    }

    fun setScrollListener(listener: ScrollListener?) {
        this.listener = listener
    }

    fun setIsVertical(vertical: Boolean) {
        this.vertical = vertical
    }

    fun setIsSendArticle(sendArticle: Boolean) {
        this.sendArticle = sendArticle
    }

    fun setIsCategoryOperation(categoryOperation: Boolean) {
        this.categoryOperation = categoryOperation
    }

    fun setIsFeedPullRefresh(feedPullRefresh: Boolean) {
        this.feedPullRefresh = feedPullRefresh
    }

    private fun onTouch(e: MotionEvent) {
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = e.x
                lastY = e.y
                overEnd = 0f
                dragging = true
                listener?.reset()
            }
            MotionEvent.ACTION_MOVE -> {
                // A MOVE with no DOWN seen since the last release is ignored.
                if (!dragging) return
                val delta = if (vertical) e.y - lastY else e.x - lastX
                lastX = e.x
                lastY = e.y
                // This reads as (delta < 0 && !canScrollForward) || overEnd < 0. The pull starts
                // only when the finger moves towards the end with no content left; after that,
                // every delta counts, moves back included. At the end, moves of -10, -5 and +20
                // give -10, -15, then 0 (clamped), and the state falls back to dragging.
                if (delta < 0 && !handler.canScrollForward(vertical) || overEnd < 0) {
                    overEnd = minOf(0f, overEnd + delta)
                }
                listener?.onScrolled(handler, if (overEnd < 0) STATE_OVER_END else STATE_DRAGGING, overEnd)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (!dragging) return
                dragging = false
                // The pull at release is reported before it is cleared.
                listener?.onScrolled(handler, STATE_RELEASED, overEnd)
                overEnd = 0f
            }
        }
    }

    companion object {
        const val STATE_DRAGGING = 1
        const val STATE_RELEASED = 2
        const val STATE_OVER_END = 3
    }
}
