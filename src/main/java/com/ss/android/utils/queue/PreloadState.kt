package com.ss.android.utils.queue

/**
 * State of one item in a preload queue. An item that is IDLE or FAILED can be started (again).
 */
enum class PreloadState {
    IDLE, FINISH, FAILED
}
