package com.ss.android.common.util

import com.google.gson.annotations.SerializedName

/**
 * Where the latest apk can be downloaded, as the file API answers.
 */
class ApkInfo {
    @SerializedName("download_url")
    var download_url: String? = null
}
