/*
 * Declares the image loading service: disk and memory cache clearing, cache file lookup, memory
 * trimming, and the ImageRequestManager that scopes requests to a context, view, fragment or
 * activity.
 */
package com.ss.android.framework.imageloader.base

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.ss.android.framework.imageloader.base.source.ImageSource
import java.io.File

interface ImageLoader {
    fun clearDiskCache()

    fun clearMemory(context: Context)

    fun getCacheFile(source: ImageSource): File?

    fun getCacheFile(url: String): File?

    fun getDefaultRequestManager(): ImageRequestManager

    fun isInitialized(): Boolean

    fun requestManager(context: Context): ImageRequestManager

    fun requestManager(view: View): ImageRequestManager

    fun requestManager(fragment: Fragment): ImageRequestManager

    fun requestManager(fragmentActivity: FragmentActivity): ImageRequestManager

    fun trimMemory(level: Int)

    /** The requests of the view's page. */
    fun with(view: View): ImageRequestManager = requestManager(view)

    /**
     * An empty companion object named Default, so that ImageLoader.Default can be referred to and
     * can receive extension functions.
     */
    companion object Default
}
