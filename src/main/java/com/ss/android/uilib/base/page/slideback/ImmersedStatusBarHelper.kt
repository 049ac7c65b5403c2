package com.ss.android.uilib.base.page.slideback

import androidx.annotation.ColorRes

/**
 * How a full-screen page paints the system's status bar over it.
 */
object ImmersedStatusBarHelper {
    /** The status bar of a page: its colour, a colour resource (0 leaves the theme's). */
    class StatusBarConfig {
        @ColorRes
        var statusBarColor: Int = 0
            private set

        fun setStatusBarColor(@ColorRes color: Int): StatusBarConfig {
            statusBarColor = color
            return this
        }
    }
}
