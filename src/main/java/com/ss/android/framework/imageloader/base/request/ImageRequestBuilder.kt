package com.ss.android.framework.imageloader.base.request

/** Options of one image load: the corner radii the image is clipped to. */
class ImageRequestBuilder {
    /** Eight values, an x and y radius per corner, clockwise from top-left; null for square corners. */
    var cornerRadii: FloatArray? = null
        private set

    fun cornerRadii(radii: FloatArray): ImageRequestBuilder {
        cornerRadii = radii
        return this
    }
}
