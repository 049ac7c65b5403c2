package com.ss.android.buzz.block

/**
 * The server's answer to a block or unblock request.
 */
class BlockResult(private val success: Boolean) {
    fun isSuccess(): Boolean = success
}
