package com.ss.android.framework.statistic.event

import com.ss.android.framework.statistic.event.v3.EventV3
import com.ss.android.framework.statistic.params.EventParamHelper
import org.json.JSONException
import org.json.JSONObject

/**
 * A statistics event that merges in its page's and its item's parameters; toV3 gives its v3 form,
 * with the parameters of a page's helper under its own.
 */
abstract class Event : StatisticEvent2() {
    fun combineMap(map: Map<String, Any?>?) {
        combineMapV3(map)
    }

    /** Merges in the parameters of a JSON object given as text, such as a cell's log_extra. */
    fun combineJsonObject(json: String?) {
        if (json.isNullOrEmpty()) return
        try {
            val obj = JSONObject(json)
            combineMapV3(obj.keys().asSequence().associateWith { obj.opt(it) })
        } catch (e: JSONException) {
            // a log_extra that is no JSON object adds nothing
        }
    }

    fun toV3(helper: EventParamHelper?): EventV3 {
        val event = EventV3(getTagName())
        event.combineMapV3(helper?.getParams())
        event.combineJsonObjectV3(toParams())
        return event
    }
}
