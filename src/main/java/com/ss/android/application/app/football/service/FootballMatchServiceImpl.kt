package com.ss.android.application.app.football.service

import com.ss.android.framework.config.ApiConstants
import com.ss.android.network.NetworkClient
import okhttp3.HttpUrl

/**
 * The football match requests: a match's detail (its card, ApiResponse JSON) and its reminder.
 * Calls block; callers run them off the main thread.
 */
class FootballMatchServiceImpl private constructor() {

    /** GET api/v1/football/match/detail/ with the params (id): the answer's body. */
    fun getMatchDetail(params: Map<String, String>): String? =
        NetworkClient.getInstance().get(url(MATCH_DETAIL_PATH, params))

    /** POST api/v1/football/match/remind/ (id, action "on"/"off"): the answer's body. */
    fun setReminder(matchId: String, on: Boolean): String? =
        NetworkClient.getInstance().post(
            ApiConstants.toAbsoluteUrl(REMIND_PATH),
            mapOf("id" to matchId, "action" to if (on) "on" else "off")
        )

    companion object {
        const val MATCH_DETAIL_PATH = "/api/v1/football/match/detail/"
        const val REMIND_PATH = "/api/v1/football/match/remind/"

        private val INSTANCE = FootballMatchServiceImpl()

        @JvmStatic
        fun getInstance(): FootballMatchServiceImpl = INSTANCE

        /** The path on the API host with the params as its query. */
        @JvmStatic
        fun url(path: String, params: Map<String, String?>): String {
            val builder = HttpUrl.get(ApiConstants.toAbsoluteUrl(path)).newBuilder()
            params.forEach { (key, value) -> if (value != null) builder.addQueryParameter(key, value) }
            return builder.build().toString()
        }
    }
}
