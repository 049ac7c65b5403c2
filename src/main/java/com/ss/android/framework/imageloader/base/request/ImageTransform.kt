package com.ss.android.framework.imageloader.base.request

/** A change made to the picture before it is shown: its corners rounded by [radii]. */
open class ImageTransform {
    /** Eight values, an x and y radius per corner, clockwise from top-left; null for square corners. */
    var radii: FloatArray? = null
        protected set
}
