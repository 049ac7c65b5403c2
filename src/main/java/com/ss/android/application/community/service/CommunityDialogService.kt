package com.ss.android.application.community.service

import androidx.fragment.app.FragmentManager

/** The dialogs of the community: the one that asks the user to join before taking part. */
interface CommunityDialogService {
    /** Shows the join dialog in [fragmentManager]; [cancelable] lets the user close it without an answer. */
    fun showJoinDialog(fragmentManager: FragmentManager, callback: DialogCallback, cancelable: Boolean)
}
