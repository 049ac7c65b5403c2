package com.ss.android.application.app.nativeprofile

import android.app.Activity

/** Says whether a profile can be opened from a page before it is opened. */
object NativeProfileGuard {
    /**
     * Whether opening a profile from [activity] has to stop: without a live page there is nothing
     * to open the profile (or a sign-in) from. Profiles are open to signed-out users, as the
     * opinion page's title bar opens them.
     */
    @JvmStatic
    fun checkLoginRequired(activity: Activity?): Boolean = activity == null || activity.isFinishing
}
