package com.ss.android.uilib.feed.guide

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView

/**
 * A one-time hint bubble beside a button: it shows the option's text and goes away when dismissed.
 */
class UserGuideFloatingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    /** Where the bubble sits: position and direction of its arrow, its top margin, its text. */
    class Option {
        var position: Int = 0
        var direction: Int = 0
        var marginTop: Int = 0
        var text: String? = null
    }

    private var option: Option? = null

    fun setOption(option: Option) {
        this.option = option
        text = option.text
        (layoutParams as? android.view.ViewGroup.MarginLayoutParams)?.topMargin = option.marginTop
    }

    fun show() {
        visibility = View.VISIBLE
    }

    fun dismiss() {
        visibility = View.GONE
    }
}
