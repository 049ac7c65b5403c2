package com.ss.android.framework.image.binder

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.ss.android.framework.image.ImageInfo
import com.ss.android.uilib.base.SSImageView

/** Loads images into image views through Glide, with the placeholder and options set on the view. */
object ImageBinder {

    /**
     * Loads [imageInfo] into [imageView]. Without an image (or an address) only the placeholder is
     * shown.
     */
    @JvmStatic
    fun bind(imageView: SSImageView, imageInfo: ImageInfo?) {
        val uri = imageInfo?.mUri
        if (uri.isNullOrEmpty()) {
            Glide.with(imageView).clear(imageView)
            if (imageView.placeholderRes != 0) {
                imageView.setImageResource(imageView.placeholderRes)
            } else {
                imageView.setImageDrawable(imageView.placeholderDrawable)
            }
            return
        }
        var request = Glide.with(imageView).load(uri)
        if (imageView.placeholderRes != 0) {
            request = request.placeholder(imageView.placeholderRes)
        } else if (imageView.placeholderDrawable != null) {
            request = request.placeholder(imageView.placeholderDrawable)
        }
        imageView.requestBuilder?.cornerRadii?.let { radii ->
            request = request.transform(GranularRoundedCorners(radii[0], radii[2], radii[4], radii[6]))
        }
        if (imageView.resizeWidth > 0 && imageView.resizeHeight > 0) {
            request = request.override(imageView.resizeWidth, imageView.resizeHeight)
        }
        request.into(imageView)
    }
}
