package com.ss.android.application.social

/**
 * A signed-in user as the sign-in guides keep it: the platform signed in with and the user's id.
 */
class UserModel {
    var platform: String? = null
    var userid: Long = 0L
}
