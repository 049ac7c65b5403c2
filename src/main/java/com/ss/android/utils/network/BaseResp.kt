package com.ss.android.utils.network

import com.google.gson.annotations.SerializedName

/**
 * Envelope of the app's API answers: "message" is "success" when the call worked, and then "data"
 * holds the payload.
 */
class BaseResp<T> {
    @SerializedName("message")
    var message: String? = null
        private set

    @SerializedName("data")
    var data: T? = null
        private set

    @SerializedName("error_code")
    var errorCode: Int = 0
        private set

    @SerializedName("permission_status")
    var permissionStatus: Int = 0
        private set

    val isSuccess: Boolean
        get() = message == "success"
}
