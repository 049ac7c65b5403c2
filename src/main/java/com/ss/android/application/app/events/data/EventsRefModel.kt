/*
 * Gson-mapped model for an events feed cell. EventsRefParser builds it from the cell text, and
 * EventsCard reads its items and card text.
 */
package com.ss.android.application.app.events.data

import com.google.gson.annotations.SerializedName
import com.ss.android.application.article.article.model.EventsInfo
import com.ss.android.card.CardItem
import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin adds a no-argument constructor. Gson can build the
 * object through it, and any key missing from the JSON keeps its default here. items is nullable
 * because an explicit JSON null still overwrites the default list.
 */
data class EventsRefModel(
        @SerializedName("cell_type")
        var cellType: Int = 0,
        @SerializedName("city_name")
        var cityName: String = "",
        @SerializedName("article_class")
        var article_class: String = "",
        @SerializedName("card_text")
        var cardText : String = "",
        @SerializedName("log_extra")
        var log_extra: String = "",
        @SerializedName("log_pb")
        var log_pb: String = "",
        @SerializedName("impr_id")
        var imprId: String = "",
        @SerializedName("behot_time")
        var behot_time: Double = 0.0,
        @SerializedName("display_time")
        var display_time: Double = 0.0,
        @SerializedName("id")
        var id: Long = 0,
        @SerializedName("items")
        var items: MutableList<EventsInfo>? = mutableListOf()
) : CardItem, Serializable
