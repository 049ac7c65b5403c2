package com.ss.android.uilib.utils

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View

/**
 * Window and status bar styling of the app's pages.
 */
object ActivityUtils {
    /**
     * The style of the app's light pages: a white status bar with dark icons (on API 23 and up,
     * where status bar icons can be dark).
     */
    @JvmStatic
    fun applyWindowStyle(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val window = activity.window
            window.statusBarColor = Color.WHITE
            window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }
}
