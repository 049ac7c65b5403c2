/*
 * Statistic event built by the install listener for status updates, carrying the feature name and
 * status under the Gson keys feature and status.
 */
package com.ss.android.buzz.publish.dynamicfeature

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.event.StatisticEvent2

class UgcDynamicFeatureInstallEvent(feature: String, status: String?) : StatisticEvent2() {

    @SerializedName("feature")
    private val feature: String = feature

    @SerializedName("status")
    private val status: String? = status

    override fun getTagName(): String {
        return "ugc_dynamic_feature_install"
    }
}
