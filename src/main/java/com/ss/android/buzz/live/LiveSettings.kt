package com.ss.android.buzz.live

import com.google.gson.annotations.SerializedName

/**
 * Live settings sent by the server; a missing period leaves the client default.
 */
class LiveSettings {
    /** How long an anchor check result is reused, in ms. */
    @SerializedName("anchor_info_check_period")
    val anchorInfoCheckPeriod: Long? = null
}
