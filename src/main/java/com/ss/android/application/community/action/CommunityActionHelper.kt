package com.ss.android.application.community.action

import android.content.Context
import android.view.View
import com.ss.android.framework.statistic.params.EventParamHelper

/**
 * Lets a community action (a follow...) started from a view go ahead: it goes ahead while the view
 * takes taps, and is cancelled while the view is disabled (an earlier action on it is still on its
 * way).
 */
object CommunityActionHelper {
    @JvmStatic
    fun performAction(action: String, view: View, context: Context, helper: EventParamHelper?, listener: CommunityActionListener) {
        if (view.isEnabled) {
            listener.onAction(view, action)
        } else {
            listener.onCancel(action)
        }
    }
}
