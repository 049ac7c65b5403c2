package com.ss.android.utils.ui.coordinatescroll

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.LinearLayout
import android.widget.OverScroller

/**
 * A vertical LinearLayout whose sections together may be taller than it: it scrolls them as one,
 * by drag or to a given section, and tells its listener of each scroll.
 */
class CoordinateScrollLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    interface OnScrollChangeListener {
        fun onScrollChanged(v: CoordinateScrollLinearLayout, l: Int, t: Int, oldl: Int, oldt: Int)
    }

    private val scroller = OverScroller(context)
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var scrollChangeListener: OnScrollChangeListener? = null
    private var contentHeight = 0
    private var downY = 0f
    private var lastY = 0f
    private var dragging = false

    init {
        orientation = VERTICAL
    }

    fun setOnScrollChangeListener(listener: OnScrollChangeListener?) {
        scrollChangeListener = listener
    }

    /** The sections are measured at their full height; the layout itself takes the height it is given. */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        contentHeight = measuredHeight
        setMeasuredDimension(measuredWidth, resolveSize(contentHeight, heightMeasureSpec))
    }

    private val maxScrollY: Int
        get() = maxOf(0, contentHeight - height)

    override fun scrollTo(x: Int, y: Int) {
        super.scrollTo(x, y.coerceIn(0, maxScrollY))
    }

    /** Jumps so that section [index] starts at the top (or as near as the content allows). */
    fun scrollToChild(index: Int) {
        val child = getChildAt(index) ?: return
        scroller.forceFinished(true)
        scrollTo(0, child.top)
    }

    /** Scrolls smoothly so that section [index] starts at the top (or as near as the content allows). */
    fun smoothScrollToChild(index: Int) {
        val child = getChildAt(index) ?: return
        val target = child.top.coerceIn(0, maxScrollY)
        scroller.forceFinished(true)
        scroller.startScroll(0, scrollY, 0, target - scrollY)
        postInvalidateOnAnimation()
    }

    override fun computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.currY)
            postInvalidateOnAnimation()
        }
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        scrollChangeListener?.onScrollChanged(this, l, t, oldl, oldt)
    }

    /** A vertical drag past the touch slop is taken from the sections and scrolls the layout. */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = ev.y
                lastY = ev.y
                dragging = false
                scroller.forceFinished(true)
            }
            MotionEvent.ACTION_MOVE -> if (Math.abs(ev.y - downY) > touchSlop) {
                dragging = true
                lastY = ev.y
            }
        }
        return dragging
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> lastY = ev.y
            MotionEvent.ACTION_MOVE -> {
                scrollBy(0, (lastY - ev.y).toInt())
                lastY = ev.y
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> dragging = false
        }
        return true
    }
}
