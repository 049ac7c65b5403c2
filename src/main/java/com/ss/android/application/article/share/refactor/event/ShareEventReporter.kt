/*
 * Sends a statistic event through the application instance; when the debug switch is on, it first
 * subscribes a ReportSubscriber to the event's observable.
 */
package com.ss.android.application.article.share.refactor.event

import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.app.core.DebugSwitch
import com.ss.android.buzz.event.send
import com.ss.android.framework.statistic.event.StatisticEvent2

object ShareEventReporter {
    fun report(event: StatisticEvent2) {
        if (DebugSwitch.isEnabled()) {
            event.observable.subscribe(ReportSubscriber(event))
        }

        val app = BaseApplication.getInst()
        event.send(app)
    }
}
