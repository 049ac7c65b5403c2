package com.ss.android.uilib

import android.os.SystemClock
import android.view.View

/**
 * A click listener that lets through one click per [interval] milliseconds; clicks that come
 * sooner after the last one let through are dropped.
 */
abstract class DebouncedClickListener @JvmOverloads constructor(
    private val interval: Long = DEFAULT_INTERVAL
) : View.OnClickListener {
    private var lastClickTime = 0L

    final override fun onClick(v: View?) {
        val now = SystemClock.elapsedRealtime()
        if (lastClickTime != 0L && now - lastClickTime < interval) {
            return
        }
        lastClickTime = now
        onDebouncedClick(v)
    }

    abstract fun onDebouncedClick(v: View?)

    companion object {
        /** The interval of listeners made without one, in ms. */
        const val DEFAULT_INTERVAL = 500L
    }
}
