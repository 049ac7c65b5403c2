/*
 * A RecyclerView that decides, on each move, whether its parent may intercept the touch stream.
 * The down point is stored, and each move compares the offset from that point. Horizontal drags
 * let the parent take over, while vertical drags stay in the list unless its first visible item is
 * position 0. Every event still goes on to normal RecyclerView handling.
 */
package com.ss.android.application.app.football.myfavor.favordialog

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

class FavorSelectRecyclerView @JvmOverloads constructor(context: Context,
                                                        attributeSet: AttributeSet? = null,
                                                        defStyleAttr: Int = 0)
    : RecyclerView(context, attributeSet, defStyleAttr) {

    private var downX = 0
    private var downY = 0

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x.toInt()
                downY = ev.y.toInt()
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = (ev.x - downX).toInt()
                val dy = (ev.y - downY).toInt()
                // A tie, where abs(dx) equals abs(dy), falls to the vertical branch.
                if (abs(dx) > abs(dy)) {
                    parent.requestDisallowInterceptTouchEvent(false)
                } else {
                    // A layout manager that is not a GridLayoutManager gives 0 here, which is
                    // handled the same as being at the top.
                    val firstVisible = (layoutManager as? GridLayoutManager)
                            ?.findFirstVisibleItemPosition()
                            ?: 0
                    // For example, with item 6 as the first visible item the parent is barred from
                    // intercepting, while at position 0 the parent may take the drag.
                    if (firstVisible > 0) {
                        parent.requestDisallowInterceptTouchEvent(true)
                    } else {
                        parent.requestDisallowInterceptTouchEvent(false)
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
