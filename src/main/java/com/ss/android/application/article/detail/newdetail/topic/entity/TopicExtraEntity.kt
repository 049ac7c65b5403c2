package com.ss.android.application.article.detail.newdetail.topic.entity

import com.google.gson.annotations.SerializedName

/**
 * A tweet of a topic's Twitter module: its id, author (name, screen name, avatar), text and time
 * (Twitter's "EEE MMM dd HH:mm:ss Z yyyy").
 */
class TopicExtraEntity {
    @SerializedName("id")
    var id: String? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("screen_name")
    var screenName: String? = null

    @SerializedName("avatar_url")
    var avatarUrl: String? = null

    @SerializedName("text")
    var text: String? = null

    @SerializedName("created_at")
    var createdAt: String? = null
}
