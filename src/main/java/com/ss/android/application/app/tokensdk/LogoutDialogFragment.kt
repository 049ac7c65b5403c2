package com.ss.android.application.app.tokensdk

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import com.ss.android.article.master.R

/**
 * Tells the user they were signed out because the session expired; "Sign in" runs the action.
 */
class LogoutDialogFragment : AppCompatDialogFragment() {
    private var action: (() -> Unit)? = null

    fun setAction(action: () -> Unit) {
        this.action = action
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.account_session_expired_logout)
            .setPositiveButton(R.string.account_sign_in_title) { _, _ -> action?.invoke() }
            .setNegativeButton(R.string.cancel, null)
            .create()
}
