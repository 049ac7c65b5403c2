package com.bytedance.testchooser.utils

import android.widget.TextView
import com.ss.android.article.master.R

/**
 * The selection mark of a chooser cell: a filled circle with the pick's number when selected, an
 * empty ring when not.
 */
object TextViewUtils {
    fun applySelectStyle(textView: TextView, selected: Boolean, index: Int) {
        if (selected) {
            textView.text = index.toString()
            textView.setBackgroundResource(R.drawable.media_chooser_select_on)
        } else {
            textView.text = ""
            textView.setBackgroundResource(R.drawable.media_chooser_select_off)
        }
        textView.isSelected = selected
    }
}
