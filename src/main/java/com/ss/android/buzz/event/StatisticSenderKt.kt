package com.ss.android.buzz.event

import android.content.Context
import com.ss.android.framework.statistic.event.EventReporter
import com.ss.android.framework.statistic.event.StatisticEvent2
import org.json.JSONObject

/**
 * Lets any event be sent as event.send(context) through EventReporter.
 */
fun StatisticEvent2.send(ctx: Context) {
    EventReporter.onEvent(ctx, this)
}

/**
 * Calls [call] with the event's parameters (its "rt_share_content") once they are made, on the
 * thread that asks.
 */
fun observeRtShareContent(event: StatisticEvent2, call: (JSONObject) -> Unit) {
    event.observable.subscribe { call(it) }
}
