/*
 * Serves the account service's login checks by handing each one to the SpipeData instance.
 */
package com.ss.android.buzz.account

import android.content.Context
import com.ss.android.application.app.core.SpipeData
import com.ss.android.application.social.account.AccountService
import com.ss.android.framework.statistic.params.EventParamHelper

/**
 * The app's account service, over SpipeData.
 */
class AccountServiceImpl : AccountService {
    private val loginChecker = object : AccountService.LoginChecker {
        override fun checkLogin(context: Context, helper: EventParamHelper, from: String, callback: SpipeData.LoginCallback) {
            // checkLoginWith takes the source before the helper, the reverse of checkLogin's
            // order.
            SpipeData.getInstance().checkLoginWith(context, from, helper, callback)
        }
    }

    /**
     * Every call returns the same checker object.
     */
    override fun getLoginChecker(): AccountService.LoginChecker = loginChecker
}
