/*
 * Statistic event tagged location_permission_inapp_show, carrying a position string that Gson
 * serializes under the key "position".
 */
package com.ss.android.article.ugc.event

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.event.StatisticEvent2

class LocationPermissionShowEvent(
    @SerializedName("position")
    private val position: String
) : StatisticEvent2() {

    override fun getTagName(): String ="location_permission_inapp_show"

}
