package com.ss.android.framework.imageloader.base.request

/** The transform of a view's next loads, built by callers: the corner radii the picture is cut to. */
class ImageRequestBuilder : ImageTransform() {
    fun cornerRadii(radii: FloatArray): ImageRequestBuilder {
        this.radii = radii
        return this
    }

    fun setCornerRadii(radii: FloatArray): ImageRequestBuilder = cornerRadii(radii)

    fun radii(radii: FloatArray): ImageRequestBuilder = cornerRadii(radii)

    fun setRoundedCorners(radii: FloatArray): ImageRequestBuilder = cornerRadii(radii)
}
