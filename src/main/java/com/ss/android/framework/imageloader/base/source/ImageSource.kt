package com.ss.android.framework.imageloader.base.source

import com.ss.android.framework.imageloader.base.request.RequestModel

/**
 * A picture served at several addresses, tried in order until one answers. Two sources with the
 * same addresses are the same picture (one cache entry).
 */
data class ImageSource(val urls: List<String>) {
    /** The request this source is loaded for; its debug traces note the addresses that failed. */
    @Volatile
    var model: RequestModel? = null
        private set

    fun urlList(): List<String> = urls

    fun attachTo(model: RequestModel) {
        this.model = model
    }
}

/** True for a source without addresses. */
fun ImageSource.isEmpty(): Boolean = urls.isEmpty()
