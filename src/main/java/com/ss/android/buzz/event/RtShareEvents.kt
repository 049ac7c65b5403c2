/*
 * Forwards each JSON payload of an rt_share_to_platform event to the given callback. Any other
 * event tag is reported as an exception through the registered reporter, and no subscription is
 * made.
 */
package com.ss.android.buzz.event

import com.bytedance.i18n.registry.ComponentRegistry
import com.ss.android.framework.statistic.event.StatisticEvent2
import com.ss.android.uilib.base.IExceptionReporter
import org.json.JSONObject
import rx.functions.Action1

fun observeRtShareContent(event: StatisticEvent2, call: (JSONObject) -> Unit) {
    if (event.getTagName() != "rt_share_to_platform") {
        ComponentRegistry.getOrThrow(IExceptionReporter::class.java).report(Exception("event should be rt_share_event"))
        return
    }
    event.observable.subscribe(object :
        Action1<JSONObject> {
        override fun call(json: JSONObject) {
            call.invoke(json)
        }
    })
}
