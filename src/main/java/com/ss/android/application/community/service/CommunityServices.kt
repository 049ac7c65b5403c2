/*
 * A process-wide singleton that hands out a single JoinDialogService, typed as Any, for callers to
 * use as a CommunityDialogService. showJoinDialog builds a JoinDialog, stores the callback on it
 * and shows it under the tag "community_join". The dialog's two buttons call onJoined or
 * onCancelled on the callback.
 */
package com.ss.android.application.community.service

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.ss.android.article.master.R

/** Hands out the community's services: its dialogs. */
class CommunityServices private constructor() {
    private val dialogService = JoinDialogService()

    /** The dialog service (a CommunityDialogService). */
    fun getService(): Any = dialogService

    private class JoinDialogService : CommunityDialogService {
        override fun showJoinDialog(fragmentManager: FragmentManager, callback: DialogCallback, cancelable: Boolean) {
            val dialog = JoinDialog()
            dialog.callback = callback
            // When false, the back key and outside taps do not close the dialog, so the user has
            // to pick one of the two buttons.
            dialog.isCancelable = cancelable
            dialog.show(fragmentManager, "community_join")
        }
    }

    /** Asks the user to join the community; the callback hears the answer. */
    class JoinDialog : DialogFragment() {
        var callback: DialogCallback? = null

        /**
         * Only the buttons reach the callback; closing the dialog any other way calls neither
         * method, and a null callback makes both buttons silent.
         */
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
            AlertDialog.Builder(requireContext())
                .setTitle(R.string.community_join_title)
                .setMessage(R.string.community_join_message)
                .setPositiveButton(R.string.community_join) { _, _ -> callback?.onJoined() }
                .setNegativeButton(R.string.community_join_cancel) { _, _ -> callback?.onCancelled() }
                .create()
    }

    companion object {
        private val instance = CommunityServices()

        fun getInstance(): CommunityServices = instance
    }
}
