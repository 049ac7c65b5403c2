package com.ss.android.application.article.article.model

import com.google.gson.annotations.SerializedName
import com.ss.android.buzz.BzImage
import java.io.Serializable

/** One of an event's attendees, as Gson reads it: the picture the card shows. */
class AttendeeItem : Serializable {
    @SerializedName("avatar")
    var imageInfo: BzImage? = null
}
