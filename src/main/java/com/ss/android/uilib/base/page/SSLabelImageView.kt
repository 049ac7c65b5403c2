package com.ss.android.uilib.base.page

import android.content.Context
import android.util.AttributeSet
import com.ss.android.uilib.base.SSImageView

/**
 * An image view of the app (SSImageView) whose padding is set on all four sides at once, as the
 * avatar's ring leaves room around the picture; refresh lays it out and draws it again.
 */
open class SSLabelImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SSImageView(context, attrs, defStyleAttr) {

    fun setPadding(padding: Int) {
        setPadding(padding, padding, padding, padding)
    }

    fun refresh() {
        requestLayout()
        invalidate()
    }
}
