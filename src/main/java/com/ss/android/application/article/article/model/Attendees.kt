package com.ss.android.application.article.article.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The "attendees" object of an event item, as Gson reads it.
 */
class Attendees : Serializable {
    @SerializedName("count")
    var count: Int = 0

    @SerializedName("items")
    var items: List<AttendeeItem>? = null
}
