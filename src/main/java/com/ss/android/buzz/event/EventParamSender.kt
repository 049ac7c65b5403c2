package com.ss.android.buzz.event

import android.content.Context
import com.ss.android.framework.statistic.event.StatisticEvent2
import com.ss.android.framework.statistic.params.EventParamHelper

/**
 * Sends the event with the helper's parameters added; the event's own parameters win on a clash.
 */
fun StatisticEvent2.sendWithParams(ctx: Context, eventParamHelper: EventParamHelper) {
    val own = toParams()
    val merged = LinkedHashMap<String, Any?>(eventParamHelper.getParams())
    own.keys().forEach { merged[it] = own.opt(it) }
    combineMapV3(merged)
    send(ctx)
}
