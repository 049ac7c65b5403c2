package com.ss.android.application.community.action

import android.view.View

/** Hears whether a community action (follow...) on a view goes ahead. */
interface CommunityActionListener {
    /** The action [from] goes ahead on [v]. */
    fun onAction(v: View, from: String)

    /** The action [from] does not go ahead. */
    fun onCancel(from: String)
}
