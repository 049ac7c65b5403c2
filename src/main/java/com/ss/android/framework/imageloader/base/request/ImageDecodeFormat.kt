package com.ss.android.framework.imageloader.base.request

/** The pixel format pictures are decoded to. */
enum class ImageDecodeFormat {
    PREFER_ARGB_8888,
    PREFER_RGB_565
}
