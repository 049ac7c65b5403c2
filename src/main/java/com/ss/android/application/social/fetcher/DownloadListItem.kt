/*
 * Gson-filled entry of the download list, a uri and its download URL, both read-only outside the
 * class.
 */
package com.ss.android.application.social.fetcher

import com.google.gson.annotations.SerializedName

internal class DownloadListItem {
    @SerializedName("uri")
    var uri: String? = null
        private set

    @SerializedName("download_url")
    var downloadUrl: String? = null
        private set
}
