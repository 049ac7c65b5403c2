package com.ss.android.framework.imageloader.base.listener

import android.graphics.drawable.Drawable
import com.ss.android.framework.imageloader.base.request.ImageRequest2

/**
 * Told how a load ends: its resource, a failure, or the clearing of what it showed. [cached] is
 * true when the result came for a thumbnail request.
 */
interface ImageLoadCallback<T> {
    fun onResourceReady(resource: T, cached: Boolean, request: ImageRequest2?)

    fun onLoadFailed(cached: Boolean, request: ImageRequest2?) {
    }

    fun onLoadCleared(placeholder: Drawable?) {
    }
}
