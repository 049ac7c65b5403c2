/*
 * Reads a corner radius from the XML attributes at construction and, when it is positive, sets a
 * rounded-corner transform on the image requests.
 */
package com.ss.android.uilib.roundcorner

import android.content.Context
import android.util.AttributeSet
import com.ss.android.article.pagenewark.business.R
import com.ss.android.framework.imageloader.base.request.ImageRequestBuilder
import com.ss.android.uilib.base.SSImageView

/** An image view whose pictures get the rounded corners its corner_radius attribute gives. */
open class RoundCornerImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SSImageView(context, attrs, defStyleAttr) {
    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerImageView, defStyleAttr, 0)
        val radius = array.getDimension(R.styleable.RoundCornerImageView_corner_radius, 0f)
        // Recycled as soon as the radius is read, since the array may not be used after this.
        array.recycle()
        // A missing or zero radius leaves the transform unset; otherwise all eight radius entries
        // get the same value.
        if (radius > 0f) {
            setTransform(ImageRequestBuilder().cornerRadii(FloatArray(8) { radius }))
        }
    }
}
