/*
 * Contract for setting up an image loader from an ImageLoaderOption.
 */
package com.ss.android.framework.imageloader.base

interface ImageLoaderInitializer {
    fun initialize(option: ImageLoaderOption)
}
