/*
 * Statistic event for the outcome of creating an install task; every field has a default, and
 * isDeferred is passed as 1 or 0 rather than a boolean.
 */
package com.ss.android.buzz.publish.dynamicfeature

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.event.StatisticEvent2

class UgcUpdateTaskCreateEvent(
    result: String? = null,
    errorCode: String? = null,
    feature: String? = null,
    isDeferred: Int = 0
) : StatisticEvent2() {

    @SerializedName("result")
    private val result: String? = result

    @SerializedName("error_code")
    private val errorCode: String? = errorCode

    @SerializedName("feature")
    private val feature: String? = feature

    @SerializedName("is_deferred")
    private val isDeferred: Int = isDeferred

    override fun getTagName(): String {
        return "ugc_update_task_create"
    }
}
