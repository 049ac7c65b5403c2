package com.ss.android.framework.page

import android.app.ActivityManager

/**
 * Whether the app process is currently in the background, as the system ranks it.
 */
class Background private constructor() {

    /**
     * True unless the process has foreground importance (a visible activity on top).
     */
    fun isBackground(): Boolean {
        val info = ActivityManager.RunningAppProcessInfo()
        ActivityManager.getMyMemoryState(info)
        return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
    }

    companion object {
        private val INSTANCE = Background()

        @JvmStatic
        fun getInstance(): Background = INSTANCE
    }
}
