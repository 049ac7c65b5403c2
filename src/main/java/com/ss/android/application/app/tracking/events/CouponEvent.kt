package com.ss.android.application.app.tracking.events

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.event.Event

/** The user tapped a coupon or event card of a list; mTheme is the cell's theme. */
class CouponEvent : Event() {
    @SerializedName("theme")
    var mTheme: String? = null

    override fun getTagName(): String = "coupon_card_click"
}
