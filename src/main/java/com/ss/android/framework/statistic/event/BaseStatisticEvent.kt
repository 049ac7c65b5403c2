package com.ss.android.framework.statistic.event

import org.json.JSONObject

/**
 * A statistics event that also carries parameters merged in from a map or a JSON object; a merged
 * parameter with the name of a field replaces the field's value.
 */
abstract class BaseStatisticEvent : StatisticEvent2() {
    @Transient
    private val extraParams = LinkedHashMap<String, Any?>()

    fun combineMapV3(map: Map<String, Any?>?) {
        map?.let { extraParams.putAll(it) }
    }

    fun combineJsonObjectV3(json: JSONObject) {
        for (key in json.keys()) {
            extraParams[key] = json.opt(key)
        }
    }

    override fun toParams(): JSONObject {
        val params = super.toParams()
        for ((key, value) in extraParams) {
            params.put(key, value)
        }
        return params
    }
}
