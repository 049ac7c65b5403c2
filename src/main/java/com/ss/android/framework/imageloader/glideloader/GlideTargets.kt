package com.ss.android.framework.imageloader.glideloader

import android.graphics.Bitmap
import android.graphics.drawable.Animatable
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.ss.android.framework.imageloader.base.listener.ImageLoadCallback
import com.ss.android.framework.imageloader.base.request.ITarget
import com.ss.android.framework.imageloader.base.request.RequestModel

/** The target of a preload: it holds nothing; the callback hears the result through the listener. */
internal class PreloadTarget<T>(private val listener: ImageLoadCallback<T>?) : CustomTarget<T>(), ITarget {
    override fun onResourceReady(resource: T & Any, transition: Transition<in T>?) {
    }

    override fun onLoadCleared(placeholder: Drawable?) {
        listener?.onLoadCleared(placeholder)
    }
}

/** The target of a load into a view that is no ImageView: the picture becomes its background. */
internal class BackgroundTarget<T>(view: View, private val listener: ImageLoadCallback<T>?) :
    CustomViewTarget<View, T>(view), ITarget {
    override fun onResourceReady(resource: T & Any, transition: Transition<in T>?) {
        view.background = when (resource) {
            is Bitmap -> BitmapDrawable(view.resources, resource)
            else -> resource as? Drawable
        }
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        view.background = errorDrawable
    }

    override fun onResourceCleared(placeholder: Drawable?) {
        view.background = placeholder
        listener?.onLoadCleared(placeholder)
    }
}

internal fun <T> createTarget(request: GlideRequest<T>, listener: ImageLoadCallback<T>?): PreloadTarget<T> =
    PreloadTarget(listener)

internal fun <T> createViewTarget(request: GlideRequest<T>, view: View, listener: ImageLoadCallback<T>?): BackgroundTarget<T> =
    BackgroundTarget(view, listener)

/** The builder loading the model's source; a model without one loads nothing (the placeholder shows). */
internal fun <T> loadModel(builder: RequestBuilder<T>, model: RequestModel): RequestBuilder<T> = when (model.modelType) {
    RequestModel.ModelType.NONE -> builder.load(null as Any?)
    RequestModel.ModelType.URL -> builder.load(model.url)
    RequestModel.ModelType.URI -> builder.load(model.uri)
    RequestModel.ModelType.IMAGE_URL_LIST -> builder.load(model.mImageUrlList)
    RequestModel.ModelType.RangeInputStream -> builder.load(model.headerPreloadInputStream)
}

/** Shows the resource in the view; an animated one (GIF) plays unless [animate] is false. */
internal fun <T> displayResource(view: ImageView, resource: T?, animate: Boolean) {
    when (resource) {
        is Drawable -> {
            view.setImageDrawable(resource)
            if (animate && resource is Animatable) {
                resource.start()
            }
        }
        is Bitmap -> view.setImageBitmap(resource)
        null -> view.setImageDrawable(null)
    }
}

/**
 * The rotation a view asks of its pictures. Glide already turns each picture upright by its EXIF
 * orientation while decoding, and views ask for no more.
 */
internal fun createRotateTransformation(view: ImageView): Transformation<Bitmap>? = null
