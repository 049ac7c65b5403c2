package com.ss.android.utils.app

import android.graphics.Paint
import android.graphics.Typeface
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ss.android.article.master.R

/**
 * The looks of the prices of a deal: the original ones struck through and grey, the new one bold
 * and in the accent colour.
 */
object TextStyles {
    /** A price of a card that shows several: plain, bold, in the accent colour. */
    @JvmStatic
    fun applyPriceStyle(view: TextView?) {
        view?.let { applyNewPriceStyle(it) }
    }

    @JvmStatic
    fun applyOriginalPriceStyle(view: TextView?) {
        view ?: return
        view.paintFlags = view.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        view.setTextColor(ContextCompat.getColor(view.context, R.color.C3_test))
        view.setTypeface(null, Typeface.NORMAL)
    }

    @JvmStatic
    fun applyNewPriceStyle(view: TextView) {
        view.paintFlags = view.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
        view.setTextColor(ContextCompat.getColor(view.context, R.color.C7_test))
        view.setTypeface(null, Typeface.BOLD)
    }
}
