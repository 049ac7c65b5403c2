/*
 * A base ImageRequestManager bound to one ImageLoaderBase, taking that loader's default request
 * options and application context once at construction and keeping primed, loaded and finished
 * flags for subclasses.
 */
package com.ss.android.framework.imageloader.base

import android.content.Context
import com.ss.android.framework.imageloader.base.request.RequestOptions

abstract class ImageLoaderComponent(private val imageLoader: ImageLoaderBase) : ImageRequestManager {
    protected var isPrimed: Boolean = false
    protected var isLoaded: Boolean = false
    protected var isFinished: Boolean = false
    val requestOptions: RequestOptions = imageLoader.defaultOptions
    val context: Context = imageLoader.appContext
}
