package com.ss.android.application.social

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.ss.android.application.app.core.SpipeData
import com.ss.android.application.social.account.LoginManager
import com.ss.android.application.social.account.business.model.LoginResult
import com.ss.android.application.social.account.business.model.callback.LoginResultListener
import com.ss.android.article.master.R

/**
 * The account screen: the signed-in user's name, which can be changed and saved. Saving a
 * non-blank name sends it to the account on the server; once the server keeps it, it is stored
 * here too, the account's listeners are told, and the page finishes with RESULT_OK. A failed save
 * is told on the page, which stays open.
 */
open class MileVikAccountModifyActivity : AppCompatActivity() {
    private lateinit var nameView: EditText
    private lateinit var messageView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.account_modify_activity)
        nameView = findViewById(R.id.account_user_name)!!
        messageView = findViewById(R.id.account_modify_message)!!
        nameView.setText(SpipeData.getInstance().getUserName())
        findViewById<View>(R.id.account_modify_save)!!.setOnClickListener { save() }
    }

    private fun save() {
        val name = nameView.text.toString().trim()
        if (name.isEmpty()) {
            messageView.setText(R.string.account_modify_name_empty)
            return
        }
        LoginManager.getInstance().updateUserName(this, name, object : LoginResultListener {
            override fun onLoginSuccess(result: LoginResult?, extra: Int, action: Int) = runOnUiThread {
                SpipeData.getInstance().setUserName(name)
                SpipeData.getInstance().saveToPreferences(this@MileVikAccountModifyActivity)
                setResult(Activity.RESULT_OK)
                finish()
            }

            override fun onLoginError(errCode: Int, action: Int) = runOnUiThread {
                messageView.setText(R.string.account_modify_save_failed)
            }
        })
    }
}
