package com.ss.android.application.article.article

import android.app.Activity
import android.content.Context
import android.view.WindowManager
import java.util.Locale

/** Counts as lists show them: 999, 1.2K, 3M, 1.5B. */
object NumberFormatter {
    @JvmStatic
    fun format(count: Long): String = when {
        count < 1_000L -> count.toString()
        count < 1_000_000L -> short(count, 1_000L, "K")
        count < 1_000_000_000L -> short(count, 1_000_000L, "M")
        else -> short(count, 1_000_000_000L, "B")
    }

    @JvmStatic
    fun format(context: Context?, count: Int): String = format(count.toLong())

    @JvmStatic
    fun format(context: Context?, count: Long): String = format(count)

    /** Shows the activity's status bar, or hides it for a video in full screen. */
    @JvmStatic
    fun setStatusBarVisible(activity: Activity, visible: Boolean) {
        if (visible) {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    /** One decimal, cut rather than rounded, and left out when it is 0: 1250 gives 1.2K, 2000 gives 2K. */
    private fun short(count: Long, unit: Long, suffix: String): String {
        val tenths = count * 10 / unit
        return if (tenths % 10 == 0L) {
            "${tenths / 10}$suffix"
        } else {
            String.format(Locale.US, "%d.%d%s", tenths / 10, tenths % 10, suffix)
        }
    }
}
