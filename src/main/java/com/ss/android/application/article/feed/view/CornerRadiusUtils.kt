/*
 * Builds the eight-value corner radius arrays that Android drawables expect. Each corner gets two
 * values, its x and y radius, in the order top-left, top-right, bottom-right, bottom-left. Inputs
 * in dp are converted to pixels using the context's display metrics.
 */
package com.ss.android.application.article.feed.view

import android.content.Context
import android.util.TypedValue

internal object CornerRadiusUtils {

    /**
     * Any code can read this value, but only code inside this object can set it.
     */
    var defaultRadius = 6
        get() {
            return field
        }
        private set

    /**
     * Converts DP to pixels
     */
    private fun dpToPx(dp: Int, context: Context): Float {
        val r = context.resources
        // The result scales with screen density, for example 6 dp becomes 12f px at density 2.0.
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(),
            r.displayMetrics
        )
    }

    fun getUniformRadii(radius: Int, context: Context): FloatArray {
       val radiusPx = dpToPx(radius, context)
       return floatArrayOf(
            radiusPx,
            radiusPx,
            radiusPx,
            radiusPx,
            radiusPx,
            radiusPx,
            radiusPx,
            radiusPx
        )
    }

    fun getZeroRadii() : FloatArray {
        return floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
    }

    /**
     * Each corner's dp value fills both its x and y slots; a corner that is left out defaults to 0
     * dp and stays square.
     */
    fun getCornerRadii(topLeft: Int = 0, topRight: Int = 0, bottomRight: Int = 0, bottomLeft: Int = 0, context: Context) : FloatArray {
        return floatArrayOf(
            dpToPx(topLeft, context),
            dpToPx(topLeft, context),
            dpToPx(topRight, context),
            dpToPx(topRight, context),
            dpToPx(bottomRight, context),
            dpToPx(bottomRight, context),
            dpToPx(bottomLeft, context),
            dpToPx(bottomLeft, context)
        )
    }
}
