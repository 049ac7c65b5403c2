package com.ss.android.framework.statistic.event.login

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.event.StatisticEvent2
import com.ss.android.framework.statistic.params.EventParamHelper

/**
 * A tap on a sign-in platform: which platform and where sign-in was opened from.
 */
class LoginClickEvent(@Transient private val helper: EventParamHelper) : StatisticEvent2() {
    @SerializedName("login_type")
    var mLoginType: String? = null

    @SerializedName("login_from")
    var mLoginFrom: String? = null

    override fun getTagName(): String = "login_click"
}
