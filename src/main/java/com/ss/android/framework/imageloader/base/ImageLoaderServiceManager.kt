package com.ss.android.framework.imageloader.base

/** Hands the image loader to the views that load through it (ImageLoaderView). */
class ImageLoaderServiceManager private constructor() {
    companion object Default {
        /** The loader the start registered (see [ImageLoaderFactory.getLoader]). */
        fun create(): ImageLoader = ImageLoaderFactory.getLoader()
    }
}
