package com.ss.android.framework.imageloader.glideloader

import com.ss.android.framework.imageloader.base.ImageLoaderFactory
import com.ss.android.framework.imageloader.base.ImageLoaderInitializer
import com.ss.android.framework.imageloader.base.ImageLoaderOption

/** Builds the Glide-based image loader from the option and registers it with ImageLoaderFactory. */
class GlideLoaderInitializer : ImageLoaderInitializer {
    override fun initialize(option: ImageLoaderOption) {
        ImageLoaderFactory.register(GlideImageLoader(option))
    }
}
