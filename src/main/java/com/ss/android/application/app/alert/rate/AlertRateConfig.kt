/*
 * Gson maps the JSON "alert" field into alertInfo, which stays null when the field is missing.
 */
package com.ss.android.application.app.alert.rate

import com.google.gson.annotations.SerializedName

class AlertRateConfig(
    @SerializedName("alert")
    private val alertInfo: AlertRateInfo? = null
){
    fun getAlertInfo() = alertInfo
}
