package com.ss.android.uilib.utils

import android.content.Context
import android.util.TypedValue

object ViewUtils {
    /**
     * Converts dp to pixels with the context's display density.
     */
    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)
}
