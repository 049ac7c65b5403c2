/*
 * Describes one city entry that Gson builds from JSON, with each field mapped by its serialized
 * name.
 */
package com.ss.android.application.app.debug.data

import com.google.gson.annotations.SerializedName

class CityInfo {
    @SerializedName("city")
    val city: String = ""

    @SerializedName("language")
    val language: String = ""

    @SerializedName("latitude")
    val latitude: Double = 0.0

    @SerializedName("longitude")
    val longitude: Double = 0.0

    @SerializedName("state")
    val state: String = ""

    @SerializedName("tier")
    val tier: Int = 0

    /**
     * Appends a fixed suffix to the tier number, so tier 2 gives "2线"; the tier filters compare
     * against this string.
     */
    fun tierLabel() = "${tier}线"
}
