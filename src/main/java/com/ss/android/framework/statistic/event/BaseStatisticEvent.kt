package com.ss.android.framework.statistic.event

import org.json.JSONObject

/**
 * A statistics event that also carries parameters merged in from a map or a JSON object; a merged
 * parameter with the name of a field replaces the field's value.
 */
abstract class BaseStatisticEvent : StatisticEvent2() {
    fun combineJsonObjectV3(json: JSONObject) {
        combineMapV3(json.keys().asSequence().associateWith { json.opt(it) })
    }
}
