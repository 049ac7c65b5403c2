package com.ss.android.application.app.core.util

import java.io.File

object CoreFileUtils {
    /**
     * True when something (file or directory) exists at the path; an empty path gives false.
     */
    @JvmStatic
    fun exists(path: String?): Boolean = !path.isNullOrEmpty() && File(path).exists()
}
