/*
 * Gson-mapped pair of a hashtag name and id, read from the football setting, with read-only
 * getters.
 */
package com.ss.android.application.app.football

import com.google.gson.annotations.SerializedName

/**
 * Both fields default (null name, id 0) when the JSON lacks them.
 */
class FootballHashtag(@SerializedName("hashtag_name") private var hashtagName: String? = null,
                      @SerializedName("hashtag_id") private var hashtagId: Long = 0) {

    fun getHashtagName(): String? {
        return hashtagName
    }

    fun getHashtagId(): Long {
        return hashtagId
    }

}
