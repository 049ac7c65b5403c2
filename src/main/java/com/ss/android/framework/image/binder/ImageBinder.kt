package com.ss.android.framework.image.binder

import com.ss.android.buzz.BzImage
import com.ss.android.framework.image.ImageInfo
import com.ss.android.framework.imageloader.base.ImageLoaderView

/** Loads server images into image views through the app's image loader, with the options set on the view. */
object ImageBinder {

    /**
     * Loads [imageInfo] into [imageView]. Without an image (or an address) only the placeholder is
     * shown.
     */
    @JvmStatic
    fun bind(imageView: ImageLoaderView?, imageInfo: ImageInfo?) {
        imageView?.loadFromUrl(imageInfo?.mImageInfoUrl)
    }

    /** Loads a server image of the Gson kind, as [bindImage] does. */
    @JvmStatic
    fun bind(imageView: ImageLoaderView?, image: BzImage?) = bind(imageView, image?.toImageInfo())

    @JvmStatic
    fun bindImage(imageView: ImageLoaderView?, imageInfo: ImageInfo?) = bind(imageView, imageInfo)

    /** Loads a server image of the Gson kind into [imageView], as [bind] does. */
    @JvmStatic
    fun bindImage(imageView: ImageLoaderView?, image: BzImage?) = bind(imageView, image?.toImageInfo())
}
