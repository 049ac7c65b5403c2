package com.ss.android.framework.statistic.event

import com.google.gson.annotations.SerializedName

/**
 * The app's statistics events.
 */
class Events {
    /** A click that opens a user's profile. */
    open class ProfileClickEvent : BaseStatisticEvent() {
        @SerializedName("click_by")
        var mClickBy: String? = null

        @SerializedName("position")
        var mPosition: String? = null

        /** "self" or "other". */
        @SerializedName("owner")
        var mOwner: String? = null

        @SerializedName("to_user_id")
        var mToUserID: Long = 0L

        override fun getTagName(): String = "enter_profile_click"
    }

}

/** Click events of the feed's cards. */
class ClickEvents {
    /** A tap on the partner-channel footer of a cell: the profile click's parameters, under its own name. */
    class AbemaCardClick : Events.ProfileClickEvent() {
        override fun getTagName(): String = "abema_card_click"
    }
}
