package com.ss.android.application.article.article

import com.google.gson.annotations.SerializedName

/** The preview of a link in an item's text: the page's title and address, and where a tap goes. */
class UrlPreviewModel(
    @SerializedName("title") private val title: String? = null,
    @SerializedName("url") private val url: String? = null,
    @SerializedName("open_url") private val openUrl: String? = null
) {
    fun displayTitle(): String = title?.takeIf { it.isNotBlank() } ?: displayUrl()

    fun displayUrl(): String = url.orEmpty()

    /** Where a tap on the preview goes: the app link when there is one, else the page itself. */
    fun openUrl(): String = openUrl?.takeIf { it.isNotBlank() } ?: url.orEmpty()
}
