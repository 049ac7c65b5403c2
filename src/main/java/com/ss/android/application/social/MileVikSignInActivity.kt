package com.ss.android.application.social

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.ss.android.application.app.core.SpipeData
import com.ss.android.application.social.account.business.model.LoginResult
import com.ss.android.application.social.account.business.view.AccountRefreshListener
import com.ss.android.article.master.R
import com.ss.android.framework.statistic.params.EventParamHelper

/**
 * The sign-in screen: a phone number and its verification code, signed in through SpipeData.
 * It closes itself once the account says a user is signed in; the callback given to [start] is
 * told when the screen goes away, however it ended.
 */
class MileVikSignInActivity : AppCompatActivity(), AccountRefreshListener {

    /** Told once, when the sign-in screen is finished. */
    interface SignInCallback {
        fun onFinish()
    }

    private var callback: SignInCallback? = null
    private lateinit var phoneView: EditText
    private lateinit var codeView: EditText
    private lateinit var messageView: TextView
    private var eventParamHelper = EventParamHelper(MileVikSignInActivity::class.java.name)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.account_sign_in_activity)
        callback = pendingCallback
        pendingCallback = null
        intent.getStringExtra(EXTRA_SOURCE)?.let { eventParamHelper.putParam("enter_from", it) }
        phoneView = findViewById(R.id.account_phone_input)!!
        codeView = findViewById(R.id.account_code_input)!!
        messageView = findViewById(R.id.account_sign_in_message)!!
        findViewById<View>(R.id.account_sign_in_button)!!.setOnClickListener { signIn() }
        findViewById<View>(R.id.account_sign_in_close)!!.setOnClickListener { finish() }
        SpipeData.getInstance().addAccountListener(this)
    }

    private fun signIn() {
        val phone = phoneView.text.toString().trim()
        val code = codeView.text.toString().trim()
        if (phone.isEmpty() || code.isEmpty()) {
            messageView.setText(R.string.account_sign_in_missing_input)
            return
        }
        messageView.setText(R.string.account_sign_in_progress)
        val platform = intent.getStringExtra(EXTRA_PLATFORM) ?: PHONE_PLATFORM
        SpipeData.getInstance().login(this, eventParamHelper, platform, null, null, phone, code,
            null, code.length, null)
    }

    override fun onLoginResult(success: Boolean, extra: Int, result: LoginResult?) {
        if (success && SpipeData.getInstance().isLoggedIn()) {
            setResult(Activity.RESULT_OK)
            finish()
        } else if (!success && extra != 0) {
            messageView.setText(extra)
        }
    }

    override fun onDestroy() {
        SpipeData.getInstance().removeAccountListener(this)
        super.onDestroy()
        callback?.onFinish()
        callback = null
    }

    companion object {
        const val EXTRA_PLATFORM = "platform"
        const val EXTRA_SOURCE = "source"
        private const val PHONE_PLATFORM = "mobile"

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
