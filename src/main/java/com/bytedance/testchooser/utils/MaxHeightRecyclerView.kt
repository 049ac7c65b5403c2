/*
 * A RecyclerView whose measured height can be capped by a layout attribute. Each constructor that
 * receives attributes reads the cap into maxHeight. onMeasure then swaps in an AT_MOST height spec
 * whenever the cap is positive.
 */
package com.bytedance.testchooser.utils

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.article.pagenewark.business.R

class MaxHeightRecyclerView : RecyclerView {
    /**
     * Zero means no cap. It stays zero when the view is built in code without attributes.
     */
    private var maxHeight = 0

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        readAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) :
        super(context, attrs, defStyleAttr) {
        readAttributes(context, attrs)
    }

    private fun readAttributes(context: Context, attrs: AttributeSet) {
        val arr = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView)
        // Reads the first entry of the styleable, falling back to the current value of 0. The
        // match_parent and wrap_content constants are negative, so they leave the height uncapped.
        maxHeight = arr.getLayoutDimension(0, maxHeight)
        arr.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // A positive maxHeight caps the measured height
        if (maxHeight > 0) {
            // The parent's height spec is dropped here, so maxHeight alone bounds the height.
            super.onMeasure(
                widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
            )
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
