/*
 * Builds its two children in code and stacks them in a centered column, icon first, so callers
 * only set the picture and the text by resource id.
 */
package com.ss.android.application.article.subscribe.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.ss.android.article.master.R
import com.ss.android.uilib.base.SSImageView

/** What a profile list shows while it is empty: an icon over a line of text. */
class ProfileEmptyLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    /**
     * The ids let a caller find the icon and the text with findViewById.
     */
    private val icon = SSImageView(context).apply { id = R.id.empty_icon }
    private val text = TextView(context).apply { id = R.id.empty_text_view }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        addView(icon)
        addView(text)
    }

    fun setIcon(resId: Int) {
        icon.setImageResource(resId)
    }

    fun setText(resId: Int) {
        text.setText(resId)
    }
}
