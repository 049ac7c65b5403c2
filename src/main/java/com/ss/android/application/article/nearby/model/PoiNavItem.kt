/*
 * Gson model of one nav entry in the nearby header list: its category, icon URL, display name and
 * open URL, each read from the matching JSON key.
 */
package com.ss.android.application.article.nearby.model

import com.google.gson.annotations.SerializedName

class PoiNavItem(
    @SerializedName("category")
    val category: String? = null,

    @SerializedName("icon_url")
    val iconUrl: String? = null,

    @SerializedName("name")
    val name: String? = null,

    @SerializedName("open_url")
    val openUrl: String?= ""
)
