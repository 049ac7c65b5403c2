package com.ss.android.application.app.football.detail

import com.ss.android.application.app.football.entity.FootballMatchFeedCardItemModel

/** The answer of a match detail request: the match card when it came, else the error's message. */
class FootballMatchDetail {
    var card: FootballMatchFeedCardItemModel? = null
        private set
    var isSuccess: Boolean = false
        private set
    var errorMessage: String? = null
        private set

    fun setData(data: FootballMatchFeedCardItemModel?) {
        card = data
    }

    fun setSuccess(success: Boolean) {
        isSuccess = success
    }

    fun setErrorMessage(message: String?) {
        errorMessage = message
    }

    /** Whether it holds a match to show. */
    fun isValid(): Boolean = isSuccess && card?.match != null
}
