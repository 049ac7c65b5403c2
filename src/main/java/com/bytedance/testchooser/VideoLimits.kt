package com.bytedance.testchooser

/**
 * The bounds a video must keep to be picked: its length in milliseconds (set by the chooser from
 * its config) and its size in bytes.
 */
object VideoLimits {
    private var maxDuration = Long.MAX_VALUE
    private var minDuration = 0L
    private var maxSize = 500L * 1024 * 1024

    fun getMaxDuration(): Long = maxDuration

    fun getMinDuration(): Long = minDuration

    fun getMaxSize(): Long = maxSize

    fun setDurations(minDuration: Long, maxDuration: Long) {
        this.minDuration = minDuration
        this.maxDuration = maxDuration
    }
}
