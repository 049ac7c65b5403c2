package com.ss.android.utils.queue

/**
 * Items in the order they were added.
 */
interface PreloadQueue {
    fun items(): List<PreloadItem>
}
