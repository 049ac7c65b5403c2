package com.ss.android.application.app.nativeprofile.navigator

import android.content.Context
import com.bytedance.router.Router
import com.ss.android.application.app.core.SpipeData
import com.ss.android.framework.statistic.params.EventParamHelper

/** Opens users' profile pages. */
class NativeProfileNavigator private constructor() {

    /**
     * Opens the profile of user [userId] through the route table, with what the caller knows of the
     * user and where the tap came from; nothing opens when no page takes the profile route.
     */
    fun openProfile(
        context: Context, userId: Long, name: String?, avatarUrl: String?, clickBy: String,
        position: String, helper: EventParamHelper?
    ): Boolean =
        Router.buildRoute(context, PROFILE_ROUTE)
            .withParam("user_id", userId)
            .withParam("user_name", name ?: "")
            .withParam("avatar_url", avatarUrl ?: "")
            .withParam("enter_profile_click_by", clickBy)
            .withParam("enter_profile_position", position)
            .withParam(helper?.toBundle(null))
            .open()

    /** Opens the profile as [openProfile] does, for callers that know the avatar before the name. */
    fun startProfile(
        context: Context, userId: Long, avatarUrl: String?, name: String?, clickBy: String,
        position: String, helper: EventParamHelper?
    ): Boolean = openProfile(context, userId, name, avatarUrl, clickBy, position, helper)

    companion object {
        const val PROFILE_ROUTE = "//milevik/profile"

        private val instance = NativeProfileNavigator()

        @JvmStatic
        fun getInstance(): NativeProfileNavigator = instance

        /** Whether [userId] is the signed-in user (a non-positive id counts as self). */
        @JvmStatic
        fun isSelf(userId: Long): Boolean = userId <= 0 || SpipeData.getInstance().userId == userId

        /** Whether [userId] is the signed-in user's own id. */
        @JvmStatic
        fun isCurrentUser(userId: Long): Boolean = userId > 0 && SpipeData.getInstance().userId == userId
    }
}
