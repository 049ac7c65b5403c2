package com.ss.android.milevik.tools.dynamic.base.utils

import android.media.ExifInterface

/** Checks used by the media code. */
object AnimatorUtils {
    /** True when a picture has no readable EXIF block at all. */
    @JvmStatic
    fun isExifMissing(exif: ExifInterface?): Boolean = exif == null

    /** True when [obj] is null. */
    @JvmStatic
    fun isNull(obj: Any?): Boolean = obj == null
}
