package com.ss.android.application.app.football.service

import com.ss.android.network.NetworkClient

/**
 * The favourites sheet's request: the leagues with their teams and the user's follows (BaseResp
 * JSON). Calls block; callers run them off the main thread.
 */
class FootballService private constructor() {

    /** GET api/v1/football/favor/select/ with the params: the answer's body. */
    fun fetchFavorSelectData(params: Map<String, String>): String? =
        NetworkClient.getInstance().get(FootballMatchServiceImpl.url(FAVOR_SELECT_PATH, params))

    companion object {
        const val FAVOR_SELECT_PATH = "/api/v1/football/favor/select/"

        private val INSTANCE = FootballService()

        @JvmStatic
        fun getInstance(): FootballService = INSTANCE
    }
}
