/*
 * Glide bitmap transformation that rounds each corner by its own radius through
 * TransformationUtils.roundedCorners. Equality, hash code and the disk cache key all come from the
 * full array contents, so instances with equal arrays share one cache key.
 */
package com.ss.android.framework.imageloader.glideloader.transformation

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/**
 * Rounds a picture's corners. [radii] holds an x and y radius per corner, clockwise from
 * top-left, in pixels; each corner is rounded by its x radius.
 */
class RoundedCornerTransformation(context: Context, private val radii: FloatArray) : BitmapTransformation() {
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
        TransformationUtils.roundedCorners(pool, toTransform, radius(0), radius(1), radius(2), radius(3))

    /**
     * Reads only even indices: for {10, 20, 30, 40} top-left gets 10 and top-right gets 30, and a
     * corner past the array's end gets 0.
     */
    private fun radius(corner: Int): Float = radii.getOrElse(corner * 2) { 0f }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update((ID + radii.contentToString()).toByteArray(CHARSET))
    }

    override fun equals(other: Any?): Boolean = other is RoundedCornerTransformation && radii.contentEquals(other.radii)

    override fun hashCode(): Int = ID.hashCode() * 31 + radii.contentHashCode()

    private companion object {
        const val ID = "com.ss.android.framework.imageloader.glideloader.transformation.RoundedCornerTransformation"
    }
}
