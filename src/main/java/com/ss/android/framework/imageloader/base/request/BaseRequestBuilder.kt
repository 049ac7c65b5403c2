/*
 * Implements the ImageRequest builder methods by forwarding each setting to the RequestOptions
 * given at construction. Subclasses supply any remaining members of ImageRequest.
 */
package com.ss.android.framework.imageloader.base.request

import android.graphics.drawable.Drawable
import com.ss.android.framework.imageloader.base.request.ImageRequest as ImageRequestBuilder

/**
 * Every call writes into the RequestOptions passed in and returns the same builder for chaining.
 * Builders sharing one RequestOptions share settings.
 */
abstract class BaseRequestBuilder<ResourceType>(val imageOption:RequestOptions):ImageRequestBuilder<ResourceType>{

    override fun placeholder(resId:Int): ImageRequestBuilder<ResourceType> {
        imageOption.placeholder(resId)
        return this
    }

    override fun placeholder(drawable: Drawable): ImageRequestBuilder<ResourceType> {
        imageOption.placeholder(drawable)
        return this
    }

    override fun error(resId: Int): ImageRequestBuilder<ResourceType> {
        imageOption.error(resId)
        return this
    }

    /**
     * noCache, centerCrop and circleCrop only switch their flag on; no method here turns one back
     * off.
     */
    override fun noCache(): ImageRequestBuilder<ResourceType> {
        imageOption.noCache(true)
        return this
    }

    /**
     * Width and height are passed to RequestOptions unchecked, so any handling of zero or negative
     * sizes happens there.
     */
    override fun resize(width: Int, height: Int):ImageRequestBuilder<ResourceType> {
        imageOption.resize(width,height)
        return this
    }

    override fun centerCrop(): ImageRequestBuilder<ResourceType> {
        imageOption.centerCrop(true)
        return this
    }

    override fun circleCrop(): ImageRequestBuilder<ResourceType> {
        imageOption.circleCrop(true)
        return this
    }
}
