package com.ss.android.application.app.core

import android.content.Context
import android.content.pm.ApplicationInfo
import com.ss.android.framework.AppInit
import java.io.File

/**
 * Whether this is a debuggable build, where extra checks and logs are on.
 */
object DebugSwitch {
    /**
     * True only for a debuggable app; false before the application is set up.
     */
    @JvmStatic
    fun isEnabled(): Boolean {
        val app = AppInit.sApplication ?: return false
        return (app.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
    }

    /** The app's own cache folder (in its cache dir), made when missing. */
    @JvmStatic
    fun getCacheDir(context: Context): File = getCacheSubDir(context, "app-cache")

    /** The folder for the images of the loading screen. */
    @JvmStatic
    fun getLoadingImageCacheDir(context: Context): File = getCacheSubDir(context, "loading-image")

    /** The named subfolder of the app's cache dir, made when missing. */
    @JvmStatic
    fun getCacheSubDir(context: Context, name: String): File = File(context.cacheDir, name).apply { mkdirs() }
}
