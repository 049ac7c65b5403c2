package com.ss.android.framework.imageloader.base.request

import android.graphics.drawable.Drawable
import com.ss.android.framework.imageloader.base.source.ImageSource

/**
 * The options of image loads. A value left unset (null) leaves the loader's default; [merge]
 * takes over the values another set of options has set. Setters return this for chaining.
 */
class RequestOptions {
    var placeholderResId: Int? = null
        private set
    var placeholderDrawable: Drawable? = null
        private set
    var errorResId: Int? = null
        private set
    /** Pictures appear at once, and animated ones stay still. */
    var noFade: Boolean? = null
        private set
    var noPlaceholder: Boolean? = null
        private set
    var sizeMultiplier: Float? = null
        private set
    var roundCorner: ImageTransform? = null
        private set
    /** Cuts the picture to a circle. */
    var transformEnabled: Boolean? = null
        private set
    var decodeFormat: ImageDecodeFormat? = null
        private set
    var downSampleStrategy: DownSampleStrategy? = null
        private set
    var imageSource: ImageSource? = null
        private set
    var priority: Priority? = null
        private set
    var skipMemoryCache: Boolean? = null
        private set
    var skipDiskCache: Boolean? = null
        private set
    var onlyRetrieveFromCache: Boolean? = null
        private set
    /** Whether the picture may come from the disk cache; unset leaves skipDiskCache to decide. */
    val cacheOption: CacheOption? = null
    /** The size to load at, in pixels; 0 for the target's own size. */
    var width: Int = 0
        private set
    var height: Int = 0
        private set
    /** The rotation is the options' ([autoRotate], a quarter turn), not the view's; none is set. */
    val rotateByOption: Boolean = true
    val autoRotate: Boolean? = null
    /** A smaller picture shown until this one is ready; none is set. */
    val thumbnailModel: RequestModel? = null
    /** Whether callbacks get animated resources (GIFs) wrapped; they get them as they are. */
    val listenerOption: Boolean = false

    /** Whether a shown resource may animate. */
    val displayOption: Boolean
        get() = noFade != true

    /** Whether the picture may come from the disk cache. */
    class CacheOption(val enableDiskCache: Boolean?)

    fun placeholderRes(resId: Int?): RequestOptions {
        placeholderResId = resId
        placeholderDrawable = null
        noPlaceholder = null
        return this
    }

    fun placeholder(resId: Int): RequestOptions = placeholderRes(resId)

    fun placeholder(drawable: Drawable?): RequestOptions {
        placeholderDrawable = drawable
        placeholderResId = null
        noPlaceholder = null
        return this
    }

    fun noPlaceholder(enabled: Boolean): RequestOptions {
        noPlaceholder = enabled
        if (enabled) {
            placeholderResId = null
            placeholderDrawable = null
        }
        return this
    }

    fun error(resId: Int): RequestOptions {
        errorResId = resId
        return this
    }

    fun noFade(enabled: Boolean): RequestOptions {
        noFade = enabled
        return this
    }

    fun sizeMultiplier(multiplier: Float): RequestOptions {
        sizeMultiplier = multiplier
        return this
    }

    fun transform(transform: ImageTransform?): RequestOptions {
        roundCorner = transform
        return this
    }

    fun circleCrop(enabled: Boolean): RequestOptions {
        transformEnabled = enabled
        return this
    }

    /** Decodes at least the target's size, so that a view cropping to its center has enough pixels. */
    fun centerCrop(enabled: Boolean): RequestOptions {
        downSampleStrategy = if (enabled) DownSampleStrategy.AT_LEAST else null
        return this
    }

    fun format(format: ImageDecodeFormat): RequestOptions {
        decodeFormat = format
        return this
    }

    fun imageSource(source: ImageSource?): RequestOptions {
        imageSource = source
        return this
    }

    fun resize(width: Int, height: Int): RequestOptions = overrideSize(width, height)

    fun overrideSize(width: Int, height: Int): RequestOptions {
        this.width = width
        this.height = height
        return this
    }

    fun priority(priority: Priority): RequestOptions {
        this.priority = priority
        return this
    }

    fun noCache(enabled: Boolean): RequestOptions = skipCache(enabled)

    fun skipCache(enabled: Boolean): RequestOptions {
        skipMemoryCache = enabled
        skipDiskCache = enabled
        return this
    }

    fun onlyRetrieveFromCache(enabled: Boolean): RequestOptions {
        onlyRetrieveFromCache = enabled
        return this
    }

    fun copy(): RequestOptions = RequestOptions().merge(this)

    /** Takes over every value that [other] has set; returns this. */
    fun merge(other: RequestOptions?): RequestOptions {
        if (other == null) {
            return this
        }
        if (other.placeholderResId != null || other.placeholderDrawable != null) {
            placeholderResId = other.placeholderResId
            placeholderDrawable = other.placeholderDrawable
        }
        other.noPlaceholder?.let { noPlaceholder(it) }
        other.errorResId?.let { errorResId = it }
        other.noFade?.let { noFade = it }
        other.sizeMultiplier?.let { sizeMultiplier = it }
        other.roundCorner?.let { roundCorner = it }
        other.transformEnabled?.let { transformEnabled = it }
        other.decodeFormat?.let { decodeFormat = it }
        other.downSampleStrategy?.let { downSampleStrategy = it }
        other.imageSource?.let { imageSource = it }
        other.priority?.let { priority = it }
        other.skipMemoryCache?.let { skipMemoryCache = it }
        other.skipDiskCache?.let { skipDiskCache = it }
        other.onlyRetrieveFromCache?.let { onlyRetrieveFromCache = it }
        if (other.width > 0 && other.height > 0) {
            overrideSize(other.width, other.height)
        }
        return this
    }

    override fun toString(): String =
        "RequestOptions(placeholder=${placeholderResId ?: placeholderDrawable}, size=${width}x$height, " +
            "circle=$transformEnabled, radii=${roundCorner?.radii?.contentToString()}, noFade=$noFade)"
}
