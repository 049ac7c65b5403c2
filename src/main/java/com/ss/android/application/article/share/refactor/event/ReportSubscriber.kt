package com.ss.android.application.article.share.refactor.event

import com.ss.android.framework.statistic.event.StatisticEvent2
import com.ss.android.utils.kit.Logger
import org.json.JSONObject
import rx.functions.Action1

/**
 * Debug aid: logs a share event's name with the parameters it is sent with.
 */
class ReportSubscriber(private val event: StatisticEvent2) : Action1<JSONObject> {
    override fun call(params: JSONObject) {
        Logger.d("ShareEventReporter", "${event.getTagName()} $params")
    }
}
