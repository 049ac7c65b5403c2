package com.ss.android.application.article.myposts.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/**
 * Spins over the cover of the user's own post while its upload runs.
 */
class MyPostProcessStatusView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.progressBarStyle
) : ProgressBar(context, attrs, defStyleAttr) {

    init {
        isIndeterminate = true
    }
}
