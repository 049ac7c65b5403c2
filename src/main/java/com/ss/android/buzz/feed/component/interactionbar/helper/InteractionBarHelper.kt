package com.ss.android.buzz.feed.component.interactionbar.helper

object InteractionBarHelper {
    /**
     * Stored state of the feed interaction bar.
     */
    class InteractionBarState
}
