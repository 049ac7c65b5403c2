/*
 * Gson wrapper that maps the JSON "data" field onto a PoiPageData.
 */
package com.ss.android.application.article.nearby.model

import com.google.gson.annotations.SerializedName

class PoiDataResponse {
    @SerializedName("data")
    var dataModel: PoiPageData? = null
}
