package com.ss.android.application.app.coupon.data

import com.google.gson.annotations.SerializedName
import com.ss.android.application.article.article.model.CouponInfo
import com.ss.android.card.CardItem
import java.io.Serializable

/**
 * The coupon card of a feed cell (cell type 410), as the server sends it. Every parameter has a
 * default, so Gson keeps these values for keys absent from the JSON.
 */
data class CouponRefModel(
        @SerializedName("cell_type")
        var cellType: Int = 0,
        @SerializedName("article_class")
        var article_class: String = "",
        @SerializedName("card_text")
        var cardText: String = "",
        @SerializedName("log_extra")
        var log_extra: String = "",
        @SerializedName("impr_id")
        var imprId: String = "",
        @SerializedName("behot_time")
        var behot_time: Double = 0.0,
        @SerializedName("id")
        var id: Long = 0,
        @SerializedName("items")
        var items: MutableList<CouponInfo>? = mutableListOf()
) : CardItem, Serializable
