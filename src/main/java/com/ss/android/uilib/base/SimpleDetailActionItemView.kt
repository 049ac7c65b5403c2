package com.ss.android.uilib.base

import android.content.Context
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat

/**
 * An action of an action bar (like, comment, share...): an icon and a count or label beside it.
 * Selecting the view (a liked item) selects the icon and text too.
 */
open class SimpleDetailActionItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    val icon: ImageView? = ImageView(context)
    val textView: TextView = TextView(context)

    /** What the item shows for a count of zero. */
    var zeroPlaceholder: CharSequence? = null
        private set

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        addView(icon)
        addView(textView)
    }

    fun setText(text: CharSequence?) {
        textView.text = text
    }

    fun setZeroPlaceholder(placeholder: CharSequence?) {
        zeroPlaceholder = placeholder
    }

    fun setTextColorStateList(colorRes: Int) {
        textView.setTextColor(ContextCompat.getColorStateList(context, colorRes))
    }

    /** The icon shows [normalRes], and [selectedRes] while the item is selected. */
    fun setIconResources(normalRes: Int, selectedRes: Int) {
        val states = StateListDrawable()
        states.addState(intArrayOf(android.R.attr.state_selected), ContextCompat.getDrawable(context, selectedRes))
        states.addState(intArrayOf(), ContextCompat.getDrawable(context, normalRes))
        icon?.setImageDrawable(states)
    }
}
