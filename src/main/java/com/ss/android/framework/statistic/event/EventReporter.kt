package com.ss.android.framework.statistic.event

import android.content.Context
import com.ss.android.utils.kit.Logger
import org.json.JSONObject

/**
 * Where the app's statistics events go: each is logged with its name and parameters and kept in
 * the recent-events log, newest last, at most [MAX_RECENT] of them.
 */
object EventReporter {
    const val MAX_RECENT = 200

    private val recent = ArrayList<Pair<String, JSONObject>>()

    @JvmStatic
    fun report(context: Context?, event: StatisticEvent2) {
        report(event)
    }

    @JvmStatic
    fun report(event: StatisticEvent2) {
        record(event.getTagName(), event.toParams())
    }

    @JvmStatic
    fun onEvent(context: Context?, event: StatisticEvent2) {
        report(event)
    }

    /** Reports an event of the newer ("v3") form; it goes where the others go. */
    @JvmStatic
    fun reportV3(event: StatisticEvent2) {
        report(event)
    }

    @JvmStatic
    fun post(event: StatisticEvent2) {
        report(event)
    }

    @JvmStatic
    fun postEvent(event: StatisticEvent2) {
        report(event)
    }

    @JvmStatic
    fun send(event: StatisticEvent2) {
        report(event)
    }

    @JvmStatic
    fun sendEvent(event: StatisticEvent2) {
        report(event)
    }

    /** A hashtag page was opened, with its parameters (topic_enter). */
    @JvmStatic
    fun reportCreate(helper: com.ss.android.framework.statistic.params.EventParamHelper) {
        report(com.ss.android.buzz.event.BuzzEvents.PageEvent("topic_enter", helper))
    }

    /** A tap on a hashtag (topic_click), with the helper's parameters (topic_id, topic_click_by...). */
    @JvmStatic
    fun report(helper: com.ss.android.framework.statistic.params.EventParamHelper) {
        report(com.ss.android.buzz.event.BuzzEvents.PageEvent("topic_click", helper))
    }

    /** A hashtag page was left after stayTime milliseconds (topic_stay). */
    @JvmStatic
    fun reportStay(helper: com.ss.android.framework.statistic.params.EventParamHelper, stayTime: Long) {
        val params = com.ss.android.framework.statistic.params.EventParamHelper(helper, "topic_stay")
        params.put("stay_time", stayTime)
        report(com.ss.android.buzz.event.BuzzEvents.PageEvent("topic_stay", params))
    }

    /** The reporter itself, for callers that ask for an instance. */
    @JvmStatic
    fun getInstance(): EventReporter = this

    /** Sends what is held back: events go as they are reported here, so nothing is held. */
    @JvmStatic
    fun flush() {
    }

    /** A tap on a sign-in platform (the platform's own event follows it). */
    @JvmStatic
    fun onLoginClick() {
        record("login_start", JSONObject())
    }

    /** An action on the sign-in panel (closed, dragged away). */
    @JvmStatic
    fun newEvent() {
        record("login_panel_action", JSONObject())
    }

    @JvmStatic
    fun record(name: String, params: JSONObject) {
        Logger.d("EventReporter", "$name $params")
        synchronized(recent) {
            recent.add(name to params)
            if (recent.size > MAX_RECENT) recent.removeAt(0)
        }
    }

    @JvmStatic
    fun recentEvents(): List<Pair<String, JSONObject>> = synchronized(recent) { ArrayList(recent) }
}
