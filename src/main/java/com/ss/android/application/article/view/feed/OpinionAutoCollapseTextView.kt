package com.ss.android.application.article.view.feed

import android.content.Context
import android.util.AttributeSet
import com.ss.android.uilib.base.AutoCollapseTextView

/**
 * The text of an opinion in a list or on its page: an AutoCollapseTextView, cut to its line count
 * with "…" and the read-more link, and shown whole after a tap when it may be expanded.
 */
open class OpinionAutoCollapseTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AutoCollapseTextView(context, attrs, defStyleAttr)
