/*
 * Deletes the contents of a path on disk and compares a resource version with the one in the UGC
 * config. A directory path is emptied but kept, a file path is deleted, and an empty or missing
 * path does nothing.
 */
package com.ss.android.application.ugc.util

import android.text.TextUtils
import com.ss.android.application.ugc.UgcConfigManager
import java.io.File

object DirectoryCleaner {
    fun clearDirectory(path: String) {
        clearPath(path)
    }

    fun isVersionOutdated(needUpdateVersion: String): Boolean {
        val localVersion = UgcConfigManager.instance.config.resourceConfig.version
        // True whenever the two strings differ, including when only one of them is null.
        return !TextUtils.equals(needUpdateVersion, localVersion)
    }

    private fun clearPath(path: String?) {
        var file: File?
        if (TextUtils.isEmpty(path)) {
            return
        } else {
            file = File(path)
            if (file.exists() && file.isDirectory) {
                // listFiles returns null on an I/O error, in which case nothing is deleted.
                val list = file.listFiles()

                list?.let {
                    for (child in it) {
                        when {
                            child.isFile -> deleteFile(child)
                            child.isDirectory -> deleteDirectory(child)
                        }
                    }
                }

            } else if (file.exists() && file.isFile) {
                deleteFile(file)
            }
        }
    }

    private fun deleteFile(file: File?) {
        if (file != null && file.exists()) file.delete()
    }

    private fun deleteDirectory(root: File) {
        if (root.exists() && root.isDirectory) {
            val list = root.listFiles()
            list?.let {
                for (child in it) {
                    when {
                        child.isFile -> deleteFile(child)
                        child.isDirectory -> deleteDirectory(child)
                    }
                }
            }
            // Children are deleted first because File.delete fails on a non-empty directory; a
            // failed delete is ignored.
            deleteFile(root)
        } else if (root.exists() && root.isFile) {
            deleteFile(root)
        }
    }
}
