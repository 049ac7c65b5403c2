package com.ss.android.utils.app

import android.content.Context

object AppIntentFactory {
    /**
     * Path of this app's installed apk, or null when it cannot be read.
     */
    @JvmStatic
    fun getBaseApkPath(context: Context): String? = context.applicationInfo?.sourceDir
}
