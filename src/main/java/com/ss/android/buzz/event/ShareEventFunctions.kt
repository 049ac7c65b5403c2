package com.ss.android.buzz.event

import android.content.Context
import com.ss.android.framework.statistic.event.StatisticEvent2
import com.ss.android.framework.statistic.params.EventParamHelper

/*
 * Helpers the share strategies fill their event maps and send their events with.
 */

/** Sends [event] (the same as event.send(ctx)). */
fun send(event: StatisticEvent2, ctx: Context) = event.send(ctx)

/** Copies the helper's value of [key] into [map], or [defaultValue] when the helper has none. */
fun EventParamHelper.putParam(map: MutableMap<String, Any>, key: String, defaultValue: Any) {
    map[key] = getParam(key) ?: defaultValue
}

/** Copies [helper]'s value of [key] into [map], or [defaultValue] when the helper has none. */
fun putIfNotNull(helper: EventParamHelper, map: MutableMap<String, Any>, key: String, defaultValue: Any) {
    map[key] = helper.getParam(key) ?: defaultValue
}
