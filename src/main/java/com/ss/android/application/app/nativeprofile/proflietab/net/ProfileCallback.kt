package com.ss.android.application.app.nativeprofile.proflietab.net

import com.ss.android.nativeprofile.ProfileInfoModel

/** Hears how a profile fetch ended. */
interface ProfileCallback {
    fun onProfileLoaded(profile: ProfileInfoModel)
    fun onProfileFailed()
}
