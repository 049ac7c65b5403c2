package com.ss.android.utils.kit.file

import java.io.File

object FileUtils {
    /**
     * Deletes the file or folder at [path], with everything in it; a missing path is no error.
     */
    @JvmStatic
    fun delete(path: String): Boolean {
        val file = File(path)
        return !file.exists() || file.deleteRecursively()
    }
}
