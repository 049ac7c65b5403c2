package com.ss.android.uilib.base

import android.view.View
import com.ss.android.uilib.DebouncedClickListener

/**
 * Click actions of the UI library: a view's action runs at most once per
 * DebouncedClickListener.DEFAULT_INTERVAL, so a double tap does not act twice.
 */
object ClickUtils {
    @JvmStatic
    fun setOnClickAction(view: View, action: (View) -> Unit) {
        view.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View?) {
                action(v ?: view)
            }
        })
    }
}

/** Sets this view's click action, as ClickUtils.setOnClickAction does. */
fun View.setOnClickAction(action: (View) -> Unit) {
    ClickUtils.setOnClickAction(this, action)
}
