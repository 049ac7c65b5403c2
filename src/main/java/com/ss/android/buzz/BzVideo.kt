package com.ss.android.buzz

import com.google.gson.annotations.SerializedName

/**
 * A video as the server describes it, read by Gson from the item JSON.
 */
class BzVideo {
    @SerializedName("video_id")
    var videoId: String = ""
}
