package com.ss.android.application.community.blockuser

/** A page whose views ask to block or unblock a user and hear the result. */
interface BlockUserPresenter2 {
    fun onBlockResult(isUnblock: Boolean, userName: String, userId: Long)

    fun onBlockClick(isUnblock: Boolean, userName: String, userId: Long)

    /** Asks to have the user blocked ([blocked] true) or unblocked. */
    fun updateBlockState(blocked: Boolean, userName: String, userId: Long) = onBlockClick(!blocked, userName, userId)
}
