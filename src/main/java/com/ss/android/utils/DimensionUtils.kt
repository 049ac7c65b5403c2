package com.ss.android.utils

import android.content.Context
import android.util.TypedValue

object DimensionUtils {
    /** Pixels for [dp] at the context's screen density. */
    @JvmStatic
    fun dpToPx(dp: Number, context: Context): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics)

    /** The same as [dpToPx]. */
    @JvmStatic
    fun dip2Px(dp: Number, context: Context): Float = dpToPx(dp, context)
}
