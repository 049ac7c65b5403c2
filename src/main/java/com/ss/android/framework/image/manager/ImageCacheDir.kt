package com.ss.android.framework.image.manager

import android.content.Context
import java.io.File

/**
 * The directory images are saved in for sharing: "share" in the app's cache, which the app's file
 * provider shares from.
 */
class ImageCacheDir private constructor(private val dir: File) {
    fun path(): String = dir.apply { mkdirs() }.path

    companion object {
        @JvmStatic
        fun get(context: Context): ImageCacheDir = ImageCacheDir(File(context.cacheDir, "share"))
    }
}
