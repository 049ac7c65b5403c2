package com.ss.android.application.social.fetcher

import com.google.gson.annotations.SerializedName

/**
 * The "data" of the watermarked GIF download list answer: one item per image uri asked for.
 */
internal class WaterMarkGifResult {
    @SerializedName("list")
    var list: List<DownloadListItem>? = null
}
