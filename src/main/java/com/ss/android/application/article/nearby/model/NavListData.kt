/*
 * Gson model of the nav list payload: items holds the PoiNavItem entries, or null.
 */
package com.ss.android.application.article.nearby.model

import com.google.gson.annotations.SerializedName

class NavListData (
    @SerializedName("items")
    val items: List<PoiNavItem>? = null
)
