package com.ss.android.videoCore

/**
 * The video core's shared types.
 */
object VideoCoreModel {
    /** Where a video save was asked for. */
    enum class Position {
        WhatsAppShare
    }
}
