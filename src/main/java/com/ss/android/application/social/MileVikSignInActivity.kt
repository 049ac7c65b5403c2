package com.ss.android.application.social

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.ss.android.framework.statistic.params.EventParamHelper

/**
 * The sign-in screen: it hosts the sign-in panel (SignInFragment, shown as a dialog), whose
 * platform buttons start each platform's sign-in. The panel closes the screen once the account
 * changes; the callback given to [start] is told when the screen goes away, however it ended.
 */
class MileVikSignInActivity : AppCompatActivity() {

    /** Told once, when the sign-in screen is finished. */
    interface SignInCallback {
        fun onFinish()
    }

    private var callback: SignInCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        callback = pendingCallback
        pendingCallback = null
        if (savedInstanceState == null) {
            val args = Bundle(intent.extras ?: Bundle())
            args.putBoolean("show_as_dialog", true)
            intent.getStringExtra(EXTRA_SOURCE)?.let { args.putString("login_from", it) }
            val fragment = SignInFragment()
            fragment.arguments = args
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, fragment, SignInFragment.TAG)
                .commit()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (isChangingConfigurations) {
            pendingCallback = callback
        } else {
            callback?.onFinish()
        }
        callback = null
    }

    companion object {
        const val EXTRA_PLATFORM = "platform"
        const val EXTRA_SOURCE = "source"

        /** The callback for the screen being started; the screen takes it when it is created. */
        private var pendingCallback: SignInCallback? = null

        /** Opens sign-in for source, with the helper's event parameters as extras. */
        @JvmStatic
        fun start(context: Context, eventParamHelper: EventParamHelper?, source: String,
                  callback: SignInCallback) {
            pendingCallback = callback
            val intent = Intent(context, MileVikSignInActivity::class.java)
            eventParamHelper?.let { intent.putExtras(it.toBundle(null)) }
            intent.putExtra(EXTRA_SOURCE, source)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
