package com.ss.android.buzz.immersive.adapter

/**
 * The adapter of an immersive list, which plays one row at a time.
 */
interface BuzzImmersiveAdapter {
    /**
     * The row at [currentPosition] becomes the one that plays ([isPlay]) in place of the one at
     * [previousPosition]; both are redrawn.
     */
    fun updatePlayingPosition(currentPosition: Int, previousPosition: Int, isPlay: Boolean = true)
}
