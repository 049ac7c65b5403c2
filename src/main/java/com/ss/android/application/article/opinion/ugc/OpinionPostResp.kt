package com.ss.android.application.article.opinion.ugc

import com.google.gson.annotations.SerializedName

/**
 * The server's answer to a post or repost: {"message": ..., "prompts": ..., "data": {"code": 0,
 * "start_time": ..., "end_time": ...}}. [error] is what failed on this side, when the call failed.
 */
class OpinionPostResp(
    @SerializedName("message") override val message: String? = null,
    @SerializedName("prompts") val prompts: String? = null,
    @SerializedName("data") override val data: Data? = null,
    @Transient val error: Throwable? = null
) : UgcPostResult {

    /** [code] 0 is success; [startTime] and [endTime] bound the post's time window (seconds). */
    class Data(
        @SerializedName("code") val code: Int = -1,
        @SerializedName("group_id") val groupId: Long = 0,
        @SerializedName("start_time") val startTime: Long = 0,
        @SerializedName("end_time") val endTime: Long = 0
    ) : UgcPostResult.Data {
        override fun getErrorCode(): Int = code
    }
}
