package com.ss.android.framework.statistic.event

import org.json.JSONObject

/**
 * An event known only by its name; its parameters are the maps merged in with combineMapV3.
 */
open class StatisticEvent(@Transient private val eventName: String) : StatisticEvent2() {
    override fun getTagName(): String = eventName

    /** The same as combineMapV3. */
    fun combineMap(map: Map<String, Any?>?) = combineMapV3(map)

    /** Adds the entries of [json] (if any). */
    fun combineJsonObject(json: JSONObject?) {
        if (json != null) {
            combineMapV3(json.keys().asSequence().associateWith { json.opt(it) })
        }
    }

    /** Adds the entries of the JSON object [json] (if it is one). */
    fun combineJsonObject(json: String?) {
        if (!json.isNullOrEmpty()) {
            combineJsonObject(runCatching { JSONObject(json) }.getOrNull())
        }
    }
}
