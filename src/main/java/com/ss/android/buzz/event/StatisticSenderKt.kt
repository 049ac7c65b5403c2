/*
 * Extension that sends this statistic event through EventReporter with the given context.
 */
package com.ss.android.buzz.event

import android.content.Context
import com.ss.android.framework.statistic.event.EventReporter
import com.ss.android.framework.statistic.event.StatisticEvent2

fun StatisticEvent2.send(ctx: Context) {
    EventReporter.onEvent(ctx, this)
}
