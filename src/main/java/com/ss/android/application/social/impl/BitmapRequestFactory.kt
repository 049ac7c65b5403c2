package com.ss.android.application.social.impl

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

/**
 * Turns drawables into bitmaps for the shares that send a picture the app made.
 */
internal object BitmapRequestFactory {
    val loader = Loader()

    class Loader {
        /** The drawable as a bitmap (of its own size); null for a drawable without one. */
        fun loadBitmap(context: Context, drawable: Drawable?): Deferred<Bitmap?>? {
            if (drawable == null) {
                return null
            }
            if (drawable is BitmapDrawable && drawable.bitmap != null) {
                return CompletableDeferred(drawable.bitmap)
            }
            val width = drawable.intrinsicWidth
            val height = drawable.intrinsicHeight
            if (width <= 0 || height <= 0) {
                return CompletableDeferred(null)
            }
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            drawable.setBounds(0, 0, width, height)
            drawable.draw(Canvas(bitmap))
            return CompletableDeferred(bitmap)
        }
    }
}
