package com.ss.android.framework.imageloader.base

/**
 * The size of the image loader's decoded-bitmap cache, in bytes.
 */
class BitmapCacheConfig {
    var maxSize: Long = 0L
}
