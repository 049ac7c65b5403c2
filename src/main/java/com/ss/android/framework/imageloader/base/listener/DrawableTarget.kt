package com.ss.android.framework.imageloader.base.listener

import android.graphics.drawable.Drawable
import com.ss.android.framework.imageloader.base.request.ImageRequest2

/**
 * Load callback for [Drawable] resources. A target may take the loaded drawable as onLoadSuccess
 * instead of onResourceReady.
 */
interface DrawableTarget: ImageLoadCallback<Drawable> {
    /** A load started, showing [placeholder]. */
    fun onLoadStarted(placeholder: Drawable?) {
    }

    /** The drawable loaded. */
    fun onLoadSuccess(resource: Drawable, cached: Boolean, request: ImageRequest2?) {
    }

    override fun onResourceReady(resource: Drawable, cached: Boolean, request: ImageRequest2?) {
        onLoadSuccess(resource, cached, request)
    }
}
