/*
 * Holds the anchor status code read from JSON; only a code of 1 counts as live.
 */
package com.ss.android.buzz.live.model

import com.google.gson.annotations.SerializedName

class AnchorInfo {
    @SerializedName("status_code")
    private var statusCode = 0

    fun isLive(): Boolean {
        return statusCode == 1
    }
}
