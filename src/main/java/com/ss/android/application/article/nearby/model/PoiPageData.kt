/*
 * Gson model of a page of POIs: "points" maps to ugcPoiList, and "has_more" and "page_token" map
 * to hasMore and pageToken, defaulting to false and "".
 */
package com.ss.android.application.article.nearby.model

import com.google.gson.annotations.SerializedName
import com.ss.android.buzz.PoiItem

class PoiPageData (@SerializedName("points")
                   var ugcPoiList: List<PoiItem>? = null,
                   @SerializedName("has_more")
                   var hasMore: Boolean = false,
                   @SerializedName("page_token")
                   var pageToken: String = ""){

}
