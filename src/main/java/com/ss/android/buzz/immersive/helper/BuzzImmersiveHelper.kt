package com.ss.android.buzz.immersive.helper

import com.ss.android.buzz.immersive.adapter.BuzzImmersiveAdapter

/**
 * What immersive lists do with their rows.
 */
object BuzzImmersiveHelper {
    /** The row at [position] plays, taking over from the row at [previousPosition]. */
    @JvmStatic
    fun playItem(adapter: BuzzImmersiveAdapter, position: Int, previousPosition: Int) {
        adapter.updatePlayingPosition(position, previousPosition)
    }
}
