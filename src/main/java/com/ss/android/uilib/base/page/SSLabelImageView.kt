package com.ss.android.uilib.base.page

import android.content.Context
import android.util.AttributeSet
import com.ss.android.uilib.base.SSImageView

/**
 * An SSImageView that takes one padding for all four sides and can be redrawn on demand.
 */
class SSLabelImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SSImageView(context, attrs, defStyleAttr) {

    fun setPadding(padding: Int) {
        setPadding(padding, padding, padding, padding)
    }

    /** Lays the view out and draws it again, with its current padding and picture. */
    fun refresh() {
        requestLayout()
        invalidate()
    }
}
