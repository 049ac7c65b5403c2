/*
 * Reports taps on profile badges as one statistic event, profile_badge_click. The badge field
 * tells verify from punster, and homepage_type says whether the profile was the viewer's own.
 */
package com.ss.android.application.app.nativeprofile.helper

import android.app.Activity
import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.event.EventReporter
import com.ss.android.framework.statistic.event.StatisticEvent2

/** Reports taps on a profile's badges (the verify badge, the punster badge). */
object ProfileBadgeHelper {
    /**
     * The constructor values are sent under their SerializedName keys, and the punster report
     * leaves position, verify and to_user_id null.
     */
    private class BadgeClickEvent(
        @SerializedName("badge") val badge: String,
        @SerializedName("position") val position: String?,
        @SerializedName("verify") val verify: String?,
        @SerializedName("to_user_id") val userId: String?,
        @SerializedName("homepage_type") val homepageType: String
    ) : StatisticEvent2() {
        override fun getTagName(): String = "profile_badge_click"
    }

    /**
     * For example, true gives "own_homepage" and false gives "other_homepage".
     */
    private fun homepageType(isSelf: Boolean) = if (isSelf) "own_homepage" else "other_homepage"

    @JvmStatic
    fun onVerifyBadgeClick(verify: String?, position: String?, userId: String?, isSelf: Boolean) {
        EventReporter.report(BadgeClickEvent("verify", position, verify, userId, homepageType(isSelf)))
    }

    @JvmStatic
    fun onPunsterBadgeClick(activity: Activity?, isSelf: Boolean) {
        // Only this path passes the activity to EventReporter, and the verify path reports without
        // one.
        EventReporter.report(activity, BadgeClickEvent("punster", null, null, null, homepageType(isSelf)))
    }
}
