package com.ss.android.application.article.myposts.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/**
 * The progress of saving an item's video to the phone, 0 to 100.
 */
class MyDownloadProcessStatusView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.progressBarStyleHorizontal
) : ProgressBar(context, attrs, defStyleAttr) {

    init {
        max = 100
    }

    /** Back to no progress, for a save that starts again. */
    fun reset() {
        progress = 0
    }
}
