package com.ss.android.uilib.base

import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream

/**
 * Saves bitmaps to files as JPEG.
 */
object BitmapSaver {
    /** Writes [bitmap] to [file] (its folder made if need be); false when it could not be written. */
    @JvmStatic
    fun save(bitmap: Bitmap, file: File): Boolean = try {
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
    } catch (e: Exception) {
        false
    }
}
