package com.ss.android.buzz.account

import androidx.appcompat.app.AppCompatActivity
import com.ss.android.application.app.core.SpipeData
import com.ss.android.framework.statistic.params.EventParamHelper

/**
 * The signed-in account. The user id is 0 while nobody is signed in.
 */
class UserAccount private constructor() {

    fun getUserId(): Long = SpipeData.getInstance().getUserId()

    /** Whether a user is signed in. */
    fun isLogin(): Boolean = SpipeData.getInstance().isLoggedIn()

    /** Opens the sign-in (from [source]); [onSuccess] runs once the user is signed in. */
    fun login(activity: AppCompatActivity, source: String, onSuccess: () -> Unit) {
        SpipeData.getInstance().checkLoginWith(activity, source, EventParamHelper(source)) { success ->
            if (success) {
                onSuccess()
            }
        }
    }

    companion object {
        @JvmField
        val INSTANCE = UserAccount()

        /** The account of this process (the one instance). */
        @JvmField
        val current: UserAccount = INSTANCE

        @JvmStatic
        fun getInstance(): UserAccount = INSTANCE
    }
}
