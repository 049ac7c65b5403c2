package com.ss.android.uilib.base

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import com.ss.android.framework.imageloader.base.ImageLoaderView
import com.ss.android.framework.imageloader.base.listener.DrawableTarget
import com.ss.android.framework.imageloader.base.request.ImageTransform

/**
 * The app's image view: an ImageLoaderView, so its pictures load through the app's image loader
 * with the options set on it (placeholder, transform, size, circle crop). Setters return this.
 */
open class SSImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ImageLoaderView(context, attrs, defStyleAttr) {

    /** The view that loads this view's pictures: this view itself. */
    val loaderView: ImageLoaderView
        get() = this

    /** The view as its own image loader: placeholder(...).load(url). */
    fun loader(): SSImageView = this

    fun placeholder(resId: Int): SSImageView {
        setPlaceholderRes(resId)
        return this
    }

    fun placeholder(drawable: Drawable?): SSImageView {
        setPlaceholder(drawable)
        return this
    }

    fun requestOptions(transform: ImageTransform): SSImageView {
        setTransform(transform)
        return this
    }

    fun options(transform: ImageTransform): SSImageView = requestOptions(transform)

    fun resize(width: Int, height: Int): SSImageView {
        setResize(width, height)
        return this
    }

    /** Cuts the next pictures to a circle. */
    fun circleCrop(): SSImageView {
        _imageOption.circleCrop(true)
        return this
    }

    /** The next loads report to [target]. */
    fun withTarget(target: DrawableTarget?): SSImageView {
        setDrawableCallback(target)
        return this
    }

    /** Sets the placeholder drawable and gives the view back for the load. */
    fun placeDrawable(resId: Int): SSImageView? = placeholder(resId)

    fun loadUrl(url: String?) = loadFromUrl(url)

    fun load(url: String?) = loadFromUrl(url)
}
