package com.ss.android.application.app.nativeprofile.event

/**
 * Posted on the EventBus when a block or unblock request ends: whether the user is now blocked,
 * whether the request succeeded, and the user.
 */
data class BlockUserResultEvent(val isBlocked: Boolean, val success: Boolean, val userId: Long) {
    /** The same as isBlocked and success, under the names the lists read. */
    val isBlock: Boolean get() = isBlocked
    val isSuccess: Boolean get() = success
}
