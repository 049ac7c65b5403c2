package com.ss.android.uilib.utils

import android.content.res.Resources
import android.graphics.drawable.Drawable
import androidx.core.content.res.ResourcesCompat
import com.ss.android.article.master.R

/** The badge drawn beside a verified account's name. */
object VerifyIconHelper {
    /** The badge of authType at width x height, or null for an account that is not verified. */
    @JvmStatic
    fun getAuthIcon(res: Resources, authType: String?, width: Int, height: Int): Drawable? {
        if (authType.isNullOrEmpty()) return null
        return ResourcesCompat.getDrawable(res, R.drawable.profile_verify_badge, null)?.apply {
            setBounds(0, 0, width, height)
        }
    }
}
