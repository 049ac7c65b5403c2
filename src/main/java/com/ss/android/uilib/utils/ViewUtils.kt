package com.ss.android.uilib.utils

import android.content.Context
import android.util.TypedValue
import android.view.View

object ViewUtils {
    /**
     * Converts dp to pixels with the context's display density.
     */
    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)

    /** Sets the visibility of [view], if there is one and it differs. */
    @JvmStatic
    fun setVisibility(view: View?, visibility: Int) {
        if (view != null && view.visibility != visibility) {
            view.visibility = visibility
        }
    }

    @JvmStatic
    fun applyVisibility(view: View?, visibility: Int) = setVisibility(view, visibility)

    @JvmStatic
    fun setVisibilityGone(view: View?, visibility: Int) = setVisibility(view, visibility)
}
