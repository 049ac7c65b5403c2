package com.ss.android.buzz.account

/**
 * The signed-in account. The user id is 0 while nobody is signed in.
 */
class UserAccount private constructor() {

    @Volatile
    private var userId: Long = 0L

    fun getUserId(): Long = userId

    companion object {
        private val INSTANCE = UserAccount()

        @JvmStatic
        fun getInstance(): UserAccount = INSTANCE
    }
}
