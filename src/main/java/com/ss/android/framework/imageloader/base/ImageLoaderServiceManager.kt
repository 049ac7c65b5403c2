package com.ss.android.framework.imageloader.base

import com.ss.android.article.pagenewark.bootstrap.ImageLoaderInitTask

/** Hands the image loader to the views that load through it (ImageLoaderView). */
class ImageLoaderServiceManager private constructor() {
    companion object Default {
        /**
         * The loader the start registered (see [ImageLoaderFactory.getLoader]). A view that loads
         * before the start got to it runs the one-time registration itself, or waits for it.
         */
        fun create(): ImageLoader {
            ImageLoaderInitTask().run()
            return ImageLoaderFactory.getLoader()
        }
    }
}
