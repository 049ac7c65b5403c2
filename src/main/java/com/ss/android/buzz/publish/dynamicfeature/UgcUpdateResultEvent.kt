/*
 * Statistic event for the end result of an install run, with result, feature, error code and
 * status under their Gson keys.
 */
package com.ss.android.buzz.publish.dynamicfeature

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.event.StatisticEvent2

class UgcUpdateResultEvent(
    result: String,
    startTime: Long,
    feature: String ? = null,
    errorCode: String? = null,
    status: String? = null
) : StatisticEvent2() {

    @SerializedName("status")
    private val status: String? = status

    @SerializedName("feature")
    private val feature: String? = feature

    @SerializedName("result")
    private val result: String = result

    @SerializedName("duration")
    private val duration : Int = ((System.currentTimeMillis() - startTime) / 1000).toInt()

    @SerializedName("error_code")
    private val errorCode: String? = errorCode

    override fun getTagName(): String {
        return "ugc_update_result"
    }
}
