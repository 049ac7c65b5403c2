package com.ss.android.coremodel

import com.google.gson.annotations.SerializedName

/** The location server's answer to a position: {"data": UserLocation}. */
class UserLocationResult {
    @SerializedName("data")
    var data: UserLocation? = null

    fun userLocation(): UserLocation? = data
}
