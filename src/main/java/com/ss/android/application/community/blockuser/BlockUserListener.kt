package com.ss.android.application.community.blockuser

/**
 * Hears that the user asked to block or unblock someone.
 */
interface BlockUserListener {
    fun onBlockStateChange(isBlock: Boolean, userName: String, userId: Long)
}
