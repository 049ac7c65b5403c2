/*
 * Decides, during each touch gesture on a horizontal card list, whether the parent may intercept
 * the events. dispatchTouchEvent records the down point and measures each move from it. Vertical
 * drags, and lists without an adapter or a LinearLayoutManager, hand control to the parent.
 * Horizontal drags are judged by which end of the list is fully visible.
 */
package com.ss.android.application.app.football.cards

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

class FeedCardOverScrollRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private var downX = 0
    private var downY = 0

    // 水平滑动时根据首尾可见位置决定是否允许父布局拦截事件
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x.toInt()
                downY = ev.y.toInt()
            }
            MotionEvent.ACTION_MOVE -> {
                val moveX = (ev.x - downX).toInt()
                val moveY = (ev.y - downY).toInt()
                //判断是否是上下滑动，如果是，则允许父布局拦截此事件
                if (abs(moveX) < abs(moveY)) {
                    parent.requestDisallowInterceptTouchEvent(false)
                    return super.dispatchTouchEvent(ev)
                }
                if (layoutManager == null || adapter == null || layoutManager !is LinearLayoutManager) {
                    parent.requestDisallowInterceptTouchEvent(false)
                    return super.dispatchTouchEvent(ev)
                }
                val firstVisiblePosition =  (layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition();
                val lastVisiblePosition =  (layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition();
                // E.g. down at (100, 200) and move to (160, 210) gives moveX 60, so with the first
                // card fully visible the parent may take the drag, while a leftward move keeps it
                // in the list. If neither end is fully visible, the earlier request stays in
                // force.
                if (firstVisiblePosition == 0) {
                    if (moveX > 0) {
                        parent.requestDisallowInterceptTouchEvent(false)
                    } else {

                        parent.requestDisallowInterceptTouchEvent(true)
                    }
                } else if (lastVisiblePosition == adapter!!.itemCount - 1) {
                    parent.requestDisallowInterceptTouchEvent(true)
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

}
