package com.ss.android.framework.statistic.event

import com.ss.android.utils.GsonProvider
import org.json.JSONObject

/**
 * A statistics event: its name is getTagName(), its parameters are its fields, each under its
 * serialized name.
 */
abstract class StatisticEvent2 {
    abstract fun getTagName(): String

    open fun toParams(): JSONObject = JSONObject(GsonProvider.getDefaultGson().toJson(this))
}
