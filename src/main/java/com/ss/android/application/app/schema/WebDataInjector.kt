package com.ss.android.application.app.schema

import com.ss.android.framework.hybird.TTAndroidObject
import org.json.JSONObject

/**
 * Hands a local web page the data it shows: the params (maps and lists nest) go to the page as the
 * "inject_data" event of its bridge.
 */
object WebDataInjector {
    const val EVENT_INJECT_DATA = "inject_data"

    @JvmStatic
    fun inject(params: Map<String, Any?>, bridge: TTAndroidObject) {
        bridge.sendEvent(EVENT_INJECT_DATA, JSONObject(params))
    }
}
