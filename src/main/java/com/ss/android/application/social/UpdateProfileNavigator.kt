/*
 * Recognises the profile-update deep link and opens the current user's native profile page for
 * editing. A URL matches only when it equals the assembled link exactly, so an added query string,
 * a trailing slash or a difference in case makes it fail.
 */
package com.ss.android.application.social

import android.content.Context
import com.ss.android.application.app.core.SpipeData
import com.ss.android.application.app.nativeprofile.navigator.NativeProfileNavigator
import com.ss.android.framework.statistic.params.EventParamHelper

object UpdateProfileNavigator {

    // profile update deep link
    private const val SCHEME_LOCAL: String = "sslocal://"
    private const val AUTHORITY_MILEVIK: String = "milevik"
    private const val COMPLETED_PROFILE_PATH_UPDATE_PROFILE: String = "/update_profile"
    private const val COMPLETED_PROFILE_DEEP_LINK_URL: String =
        SCHEME_LOCAL + AUTHORITY_MILEVIK + COMPLETED_PROFILE_PATH_UPDATE_PROFILE

    fun isUpdateProfileUrl(openUrl: String): Boolean {
        return openUrl == COMPLETED_PROFILE_DEEP_LINK_URL
    }

    /**
     * Opens the native profile page of the current user for updating it.
     */
    fun openUpdateProfile(context: Context, eventParamHelper: EventParamHelper?): Boolean {
        // Passes the current user's id, avatar URL and name from SpipeData along with two fixed
        // source strings and the optional helper.
        NativeProfileNavigator.getInstance().apply {
            startProfile(
                context,
                SpipeData.getInstance().getUserId(),
                SpipeData.getInstance().getAvatarUrl(),
                SpipeData.getInstance().getUserName(),
                "update_profile",
                "notification_page",
                eventParamHelper
            )
        }
        // Returns true no matter what startProfile does.
        return true
    }
}
