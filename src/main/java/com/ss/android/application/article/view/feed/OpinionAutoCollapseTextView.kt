package com.ss.android.application.article.view.feed

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import com.ss.android.uilib.base.SSTextView

/**
 * The text of an opinion in a list: cut to a number of lines with an ellipsis, and, when it may be
 * expanded, shown whole after a tap.
 */
open class OpinionAutoCollapseTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : SSTextView(context, attrs, defStyleAttr) {

    var isExpanded = false
        private set

    /** Shows [content] in at most [collapsedLines] lines; a tap shows it whole if [expandable]. */
    fun setCollapsibleText(content: CharSequence?, collapsedLines: Int, expandable: Boolean) {
        text = content
        isExpanded = false
        maxLines = collapsedLines
        ellipsize = TextUtils.TruncateAt.END
        if (expandable) {
            setOnClickListener { expand() }
        } else {
            setOnClickListener(null)
            isClickable = false
        }
    }

    fun expand() {
        isExpanded = true
        maxLines = Int.MAX_VALUE
        ellipsize = null
    }
}
