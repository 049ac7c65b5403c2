package com.ss.android.coremodel

import com.google.gson.annotations.SerializedName

/**
 * Where the user is, as the location server names it from a position: the area (city) the user is
 * in, its names, the place and its smaller places.
 */
class UserLocation {
    @SerializedName("current_area")
    var currentArea: Area? = null

    /** The names of the area, in the languages the server knows. */
    @SerializedName("areas")
    var areas: List<Area?>? = null

    @SerializedName("location")
    var location: Area? = null

    @SerializedName("sub_locations")
    var subLocations: List<Area>? = null

    class Area {
        @SerializedName("id")
        var id: String? = null

        @SerializedName("name")
        var name: String? = null
    }
}
