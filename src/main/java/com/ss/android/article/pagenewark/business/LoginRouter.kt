/*
 * Maps LoginNavigator requests onto the sign-in and account-modify activities. Both sign-in entry
 * points start MileVikSignInActivity and pass the caller's source and event params through
 * unchanged. Each wraps the caller's listener in a private adapter that reports, when the activity
 * finishes, whether SpipeData shows a logged-in session. Phone login opens the lite modify screen
 * and stores a phone UserModel in GuideModel's modify-profile dialog slot. The fragment path
 * prepares the account modify first, then waits for a result.
 */
package com.ss.android.article.pagenewark.business

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.ss.android.application.app.core.SpipeData
import com.ss.android.application.app.guide.GuideModel
import com.ss.android.application.social.MileVikAccountModifyActivity
import com.ss.android.application.social.MileVikAccountModifyLiteActivity
import com.ss.android.application.social.MileVikSignInActivity
import com.ss.android.application.social.UserModel
import com.ss.android.application.social.utils.SocialUtils
import com.ss.android.article.pagenewark.bootstrap.LoginNavigator
import com.ss.android.buzz.account.callback.AuthListener
import com.ss.android.framework.statistic.params.EventParamHelper
import com.milevik.android.login.phone.model.UserInfo

/**
 * Implements [LoginNavigator] by routing to MileVikSignInActivity
 * and the account modify screens.
 */
class LoginRouter : LoginNavigator {

    override fun launchAuth(
        activity: FragmentActivity,
        eventParamHelper: EventParamHelper,
        source: String,
        callback: AuthListener,
    ) {
        MileVikSignInActivity.start(activity, eventParamHelper, source, BuzzSignInCallback(callback))
    }

    /**
     * userInfo supplies only the user id; the platform is always "phone".
     */
    override fun showPhoneLogin(context: Context, userInfo: UserInfo) {
        val intent = Intent()
        intent.setClass(context, MileVikAccountModifyLiteActivity::class.java)
        intent.putExtra("enter_from", "phone login")
        context.startActivity(intent)

        val userModel = UserModel()
        userModel.platform = "phone"
        userModel.userid = userInfo.userId
        GuideModel.getInstance().mModifyProfileDialog.set(userModel)
    }

    override fun showLogin(
        context: Context,
        eventParamHelper: EventParamHelper?,
        source: String,
        callback: SpipeData.LoginCallback,
    ) {
        MileVikSignInActivity.start(context, eventParamHelper, source, AccountSignInCallback(callback))
    }

    override fun showLoginFragment(fragment: Fragment) {
        SocialUtils.prepareAccountModify(fragment.activity)
        // The result comes back to the fragment's onActivityResult under request code 123, which
        // the fragment must match.
        fragment.startActivityForResult(
            Intent(fragment.activity, MileVikAccountModifyActivity::class.java),
            123,
        )
    }

    // Adapters from the sign-in activity callback to the navigator callbacks

    private class BuzzSignInCallback(
        private val callback: AuthListener,
    ) : MileVikSignInActivity.SignInCallback {
        /**
         * The outcome is read from SpipeData when the activity finishes, not passed by it. So it
         * is true whenever a session exists, including one that was already there before sign-in
         * started.
         */
        override fun onFinish() {
            callback.onResult(SpipeData.getInstance().isLoggedIn())
        }
    }

    private class AccountSignInCallback(
        private val callback: SpipeData.LoginCallback,
    ) : MileVikSignInActivity.SignInCallback {
        /**
         * Same adapter as BuzzSignInCallback, but for a SpipeData.LoginCallback.
         */
        override fun onFinish() {
            callback.onResult(SpipeData.getInstance().isLoggedIn())
        }
    }
}
