/*
 * Data class that Gson fills from an event's JSON, holding its title, host, description, prices,
 * start and end times, attendees and image. The image fills the imageInfo property it overrides
 * from BaseCouponEventsInfo.
 */
package com.ss.android.application.article.article.model

import com.google.gson.annotations.SerializedName
import com.ss.android.buzz.BzImage
import java.util.ArrayList

data class EventsInfo(
        @SerializedName("title")
        var title: String = "",
        @SerializedName("host")
        var host: String = "",
        @SerializedName("description")
        var description: String = "",
        @SerializedName("prices")
        var prices: List<String> = ArrayList<String>(),
        @SerializedName("start_time")
        var startTime: Long = 0L,
        @SerializedName("attendees")
        var attendess: Attendees? = null,
        @SerializedName("end_time")
        var endTime: Long = 0L,
        @SerializedName("image")
        override var imageInfo: BzImage? = null
) : BaseCouponEventsInfo() {
    /** How far the event is, such as "1.2 km"; null when unknown. */
    @SerializedName("distance")
    var distance: String? = null
}
