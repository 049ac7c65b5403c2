package com.ss.android.application.social.account

import android.content.Context
import com.ss.android.application.app.core.SpipeData
import com.ss.android.framework.statistic.params.EventParamHelper

/**
 * The signed-in account as the modules reach it through the registry.
 */
interface AccountService {

    /** What modules use to make sure a user is signed in before an action. */
    fun getLoginChecker(): LoginChecker?

    interface LoginChecker {
        /**
         * Tells [callback] true at once when a user is signed in; otherwise opens the sign-in
         * ([from] names the action that asked) and tells it the outcome.
         */
        fun checkLogin(context: Context, helper: EventParamHelper, from: String, callback: SpipeData.LoginCallback)
    }
}
