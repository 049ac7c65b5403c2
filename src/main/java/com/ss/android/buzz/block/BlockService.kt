package com.ss.android.buzz.block

import android.content.Context

/**
 * Blocks or unblocks a user on the server; null when no answer came.
 */
interface BlockService {
    suspend fun blockUser(context: Context, userId: Long, isBlock: Boolean): BlockResult?
}
