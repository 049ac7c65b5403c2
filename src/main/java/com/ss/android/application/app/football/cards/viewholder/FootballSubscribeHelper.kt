package com.ss.android.application.app.football.cards.viewholder

import com.ss.android.application.app.football.service.FootballMatchServiceImpl
import com.ss.android.framework.statistic.ErrorReporter
import com.ss.android.network.threadpool.ThreadPool
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Sets a match's reminder on the server (a match card's or the match page's reminder button).
 */
class FootballSubscribeHelper {
    /** The server's answer: code 1 when it took the change, else its error (0 when none came). */
    class Response(val code: Int, val message: String?)

    /** Turns the reminder of match [matchId] on ([subscribe]) or off. */
    suspend fun requestSubscribe(subscribe: Boolean, matchId: String): Response =
        withContext(ThreadPool.ioDispatcher()) {
            try {
                val body = FootballMatchServiceImpl.getInstance().setReminder(matchId, subscribe)
                val json = JSONObject(body ?: "{}")
                Response(json.optInt("code", 0), json.optString("message", null))
            } catch (e: Exception) {
                ErrorReporter.report(e)
                Response(0, e.message)
            }
        }
}
