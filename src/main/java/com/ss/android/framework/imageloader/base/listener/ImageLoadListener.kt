package com.ss.android.framework.imageloader.base.listener

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.ss.android.framework.imageloader.base.request.ImageRequest2

/** Load callback of a drawable request that takes the loaded image as a [Bitmap]. */
interface ImageLoadListener : ImageLoadCallback<Drawable> {
    /** A load started, showing [placeholder]. */
    fun onLoadStarted(placeholder: Drawable?) {
    }

    /** The image loaded, drawn into a bitmap when it is no bitmap drawable. */
    fun onLoadSuccess(resource: Bitmap, cached: Boolean, request: ImageRequest2?)

    override fun onResourceReady(resource: Drawable, cached: Boolean, request: ImageRequest2?) {
        val bitmap = (resource as? BitmapDrawable)?.bitmap ?: Bitmap.createBitmap(
            resource.intrinsicWidth.coerceAtLeast(1), resource.intrinsicHeight.coerceAtLeast(1), Bitmap.Config.ARGB_8888
        ).also { resource.setBounds(0, 0, it.width, it.height); resource.draw(Canvas(it)) }
        onLoadSuccess(bitmap, cached, request)
    }
}
