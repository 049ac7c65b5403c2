package com.ss.android.framework.image.binder

import com.ss.android.buzz.BzImage
import kotlinx.coroutines.async
import com.ss.android.framework.image.ImageInfo
import com.ss.android.framework.imageloader.base.ImageLoaderView

/** Loads server images into image views through the app's image loader, with the options set on the view. */
object ImageBinder {

    /** Loads the picture at [url] as a bitmap (Glide, off the main thread); null when it can't be had. */
    @JvmStatic
    fun loadBitmap(url: String?, context: android.content.Context): kotlinx.coroutines.Deferred<android.graphics.Bitmap?> =
        kotlinx.coroutines.GlobalScope.async(kotlinx.coroutines.Dispatchers.IO) {
            if (url.isNullOrEmpty()) {
                null
            } else {
                try {
                    val target = com.bumptech.glide.Glide.with(context.applicationContext).asBitmap().load(url).submit()
                    try {
                        target.get()?.let { it.copy(it.config ?: android.graphics.Bitmap.Config.ARGB_8888, false) }
                    } finally {
                        com.bumptech.glide.Glide.with(context.applicationContext).clear(target)
                    }
                } catch (e: Exception) {
                    null
                }
            }
        }

    /**
     * Loads [imageInfo] into [imageView], from its local file when it has one. Without an image (or
     * an address) only the placeholder is shown.
     */
    @JvmStatic
    fun bind(imageView: ImageLoaderView?, imageInfo: ImageInfo?) {
        imageView?.loadFromUrl(ImageInfo.getUrlFromImageInfo(imageInfo, false))
    }

    /** Loads a server image of the Gson kind, as [bindImage] does. */
    @JvmStatic
    fun bind(imageView: ImageLoaderView?, image: BzImage?) = bind(imageView, image?.toImageInfo())

    /** The same as [bind], for callers that name it so. */
    @JvmStatic
    fun loadImage(imageView: ImageLoaderView?, image: BzImage?) = bind(imageView, image)

    @JvmStatic
    fun bindImage(imageView: ImageLoaderView?, imageInfo: ImageInfo?) = bind(imageView, imageInfo)

    /** Loads a server image of the Gson kind into [imageView], as [bind] does. */
    @JvmStatic
    fun bindImage(imageView: ImageLoaderView?, image: BzImage?) = bind(imageView, image?.toImageInfo())
}
