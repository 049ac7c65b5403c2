package com.ss.android.framework.statistic.event

import org.json.JSONObject

/**
 * A statistics event whose name is given (such as a tracking key from the settings), with the
 * parameters of a JSON object.
 */
class NamedEvent(private val name: String) : BaseStatisticEvent() {
    override fun getTagName() = name

    fun combineJsonObjectV3(json: String) {
        combineJsonObjectV3(JSONObject(json))
    }
}
