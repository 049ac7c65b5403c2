package com.ss.android.application.social.utils

import android.content.Context
import com.ss.android.application.app.core.SpipeData

/**
 * Account helpers of the social screens.
 */
object SocialUtils {
    /**
     * Before the account screen opens: a signed-in account is refreshed from the server, so the
     * screen edits what the server holds. Nothing happens when signed out or with no context.
     */
    @JvmStatic
    fun prepareAccountModify(context: Context?) {
        if (context != null && SpipeData.getInstance().isLoggedIn()) {
            SpipeData.getInstance().refreshCurrent(context)
        }
    }
}
