package com.ss.android.application.article.article.model

import com.google.gson.annotations.SerializedName
import com.ss.android.buzz.BzImage

/**
 * A deal of a coupon card: what it offers, where, its rating and its prices (the original ones,
 * then the new one). Every parameter has a default, so Gson keeps them for keys absent from the JSON.
 */
data class CouponInfo(
        @SerializedName("title")
        var title: String = "",
        @SerializedName("tips")
        var tips: String? = null,
        @SerializedName("address")
        var address: String? = null,
        @SerializedName("distance")
        var distance: String? = null,
        @SerializedName("score")
        var score: Score? = null,
        @SerializedName("prices")
        var prices: List<String>? = null
) : BaseCouponEventsInfo() {

    @SerializedName("image")
    override var imageInfo: BzImage? = null

    /** The rating of the deal (0 to 5) and how many people rated it. */
    data class Score(
            @SerializedName("score")
            var score: Float? = null,
            @SerializedName("num")
            var num: Int = 0
    ) : java.io.Serializable
}
