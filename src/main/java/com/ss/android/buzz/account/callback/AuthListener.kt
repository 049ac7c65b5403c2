package com.ss.android.buzz.account.callback

/**
 * Told when a sign-in asked for by a feature ends: whether a user is signed in then.
 */
interface AuthListener {
    fun onResult(success: Boolean)
}
