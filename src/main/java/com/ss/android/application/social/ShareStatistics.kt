/*
 * Sends share analytics events, built by lambdas the caller supplies, through one shared
 * EventParamHelper, using the application instance as context. The timer starts when the object is
 * created, so reportResult measures from construction.
 */
package com.ss.android.application.social

import com.ss.android.application.app.core.BaseApplication
import com.ss.android.buzz.event.send
import com.ss.android.framework.statistic.event.StatisticEvent2
import com.ss.android.framework.statistic.params.EventParamHelper

class ShareStatistics(private val statisticHelper: EventParamHelper = EventParamHelper("ShareStatisticsHelper")) {

    private val startTimeMillis = System.currentTimeMillis()

    fun reportEvent(eventBuilder: (EventParamHelper) -> StatisticEvent2) {
        val event = eventBuilder(statisticHelper)
        send(event, BaseApplication.getInst())
    }

    fun reportResult(result: String, msg: String = "", eventBuilder: (EventParamHelper) -> StatisticEvent2) {
        // Written into the helper before the builder runs; created at 1000 ms and reported at 3500
        // ms gives duration 2500.
        statisticHelper.putLong("duration", System.currentTimeMillis() - startTimeMillis)
        statisticHelper.putString("result", result)
        statisticHelper.putString("err_msg", msg)
        val event = eventBuilder(statisticHelper)
        send(event, BaseApplication.getInst())
    }
}
