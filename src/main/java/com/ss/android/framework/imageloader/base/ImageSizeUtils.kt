package com.ss.android.framework.imageloader.base

import android.content.Context

/** The sizes images are loaded at when no view gives one. */
object ImageSizeUtils {
    private const val MAX_IMAGE_SIZE = 4096

    /** The longer side of the screen, in pixels. */
    @JvmStatic
    fun defaultSize(context: Context): Int {
        val metrics = context.resources.displayMetrics
        return Math.max(metrics.widthPixels, metrics.heightPixels)
    }

    /** No side of a loaded image is larger than this, in pixels. */
    @JvmStatic
    fun maxImageSize(): Int = MAX_IMAGE_SIZE
}
