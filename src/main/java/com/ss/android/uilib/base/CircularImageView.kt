package com.ss.android.uilib.base

import android.content.Context
import android.util.AttributeSet

/** An image view whose pictures are cut to a circle (avatars). */
open class CircularImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SSImageView(context, attrs, defStyleAttr) {
    init {
        circleCrop()
    }
}
