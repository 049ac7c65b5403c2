package com.ss.android.framework.imageloader.base.request

/**
 * How the image loader makes its network requests; the loader's own defaults apply.
 */
class RequestConfig
