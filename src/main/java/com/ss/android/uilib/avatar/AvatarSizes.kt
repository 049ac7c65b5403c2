/*
 * Maps an avatar's pixel width to the pixel size of its level icon by comparing the width with dp
 * thresholds converted for the context's density.
 */
package com.ss.android.uilib.avatar

import android.content.Context
import com.ss.android.uilib.utils.ViewUtils

object AvatarSizes {
    private var enabled = false

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    /**
     * Each threshold is truncated to whole pixels before comparing. For example, a 60 dp width
     * falls in the 52 to 68 dp band and yields 18 dp.
     */
    fun getAvatarIconSize(context: Context, width: Int): Float {
        return when {
            width >= ViewUtils.dpToPx(context, 68f).toInt() -> ViewUtils.dpToPx(context, 20f)
            width < ViewUtils.dpToPx(
                context,
                68f
            ).toInt() && width >= ViewUtils.dpToPx(context, 52f).toInt() -> ViewUtils.dpToPx(context, 18f)
            width < ViewUtils.dpToPx(
                context,
                52f
            ).toInt() && width >= ViewUtils.dpToPx(context, 36f).toInt() -> ViewUtils.dpToPx(context, 16f)
            else -> ViewUtils.dpToPx(context, 10f)
        }
    }
}
