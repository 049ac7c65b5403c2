package com.ss.android.utils.queue

/**
 * One step of a preload queue. The item reports its own outcome through preloadState.
 */
interface PreloadItem {
    var preloadState: PreloadState

    fun start()

    fun stop()

    fun onInfo(info: String)
}
