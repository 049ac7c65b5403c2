package com.ss.android.application.social

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.ss.android.application.app.core.SpipeData
import com.ss.android.article.master.R

/**
 * The account screen: the signed-in user's name, which can be changed and saved. Saving a
 * non-blank name stores it on the account, tells the account's listeners, and finishes with
 * RESULT_OK.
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
        SpipeData.getInstance().setUserName(name)
        setResult(Activity.RESULT_OK)
        finish()
    }
}
