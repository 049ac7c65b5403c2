package com.ss.android.uilib.base

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.ss.android.framework.imageloader.base.request.ImageRequestBuilder

/** The app's image view. */
open class SSImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /** The drawable resource shown while the next image loads; 0 for none. */
    var placeholderRes = 0
        private set

    /** The drawable shown while the next image loads, when no placeholder resource is set. */
    var placeholderDrawable: Drawable? = null
        private set

    /** The options of the next image load. */
    var requestBuilder: ImageRequestBuilder? = null
        private set

    fun placeholder(resId: Int): SSImageView {
        placeholderRes = resId
        placeholderDrawable = null
        return this
    }

    fun placeholder(drawable: Drawable?): SSImageView {
        placeholderRes = 0
        placeholderDrawable = drawable
        return this
    }

    fun requestOptions(builder: ImageRequestBuilder): SSImageView {
        requestBuilder = builder
        return this
    }

    fun options(builder: ImageRequestBuilder): SSImageView = requestOptions(builder)

    /** The size the next image is loaded at, in pixels; 0 for the view's own size. */
    var resizeWidth = 0
        private set
    var resizeHeight = 0
        private set

    fun resize(width: Int, height: Int): SSImageView {
        resizeWidth = width
        resizeHeight = height
        return this
    }
}
