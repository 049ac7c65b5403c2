package com.ss.android.framework.imageloader.glideloader

import com.ss.android.framework.imageloader.base.ImageLoaderInitializer
import com.ss.android.framework.imageloader.base.ImageLoaderOption

/**
 * Sets up the Glide-based image loader from the option. Holds only what callers need now: the
 * Glide loader it builds is not part of the build yet, so it keeps the option for it.
 */
class GlideLoaderInitializer : ImageLoaderInitializer {
    var option: ImageLoaderOption? = null
        private set

    override fun initialize(option: ImageLoaderOption) {
        this.option = option
    }
}
