package com.ss.android.buzz

import com.google.gson.annotations.SerializedName

/** A comment as a feed item carries it (its top comments), in the server's JSON names. */
class BuzzComment(
    @SerializedName("id") val id: Long,
    @SerializedName("group_id") val groupId: Long,
    @SerializedName("user_name") val userName: String?,
    @SerializedName("text") val text: String?,
    /** Seconds since the epoch. */
    @SerializedName("create_time") val createTime: Long
)
