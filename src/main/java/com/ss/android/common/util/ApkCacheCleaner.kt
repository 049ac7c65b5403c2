package com.ss.android.common.util

import android.content.Context
import java.io.File

/**
 * Removes downloaded apks kept for sharing from the app's pre-apk folders.
 */
object ApkCacheCleaner {
    /**
     * With [force], every file in the folders goes; otherwise only unfinished downloads, the files
     * that are not apks yet.
     */
    @JvmStatic
    fun clean(context: Context, force: Boolean) {
        listOfNotNull(
            AppDownLoadUtil.getInternalPreApkDir(context),
            AppDownLoadUtil.getExternalFilesPreApkDir(context)
        ).forEach { dir ->
            File(dir).listFiles()?.forEach { file ->
                if (force || !file.name.endsWith(".apk")) {
                    file.deleteRecursively()
                }
            }
        }
    }
}
