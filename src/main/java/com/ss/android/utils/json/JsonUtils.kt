package com.ss.android.utils.json

import com.ss.android.utils.GsonProvider
import org.json.JSONObject

object JsonUtils {
    /**
     * Copies every entry of [source] into [target], replacing keys that are already there, and
     * returns [target] so merges can be chained. A null source leaves target as it is.
     */
    @JvmStatic
    fun merge(target: JSONObject, source: JSONObject?): JSONObject {
        source?.keys()?.forEach { key ->
            target.put(key, source.opt(key))
        }
        return target
    }

    /** [value] as a JSON object, its fields under their serialized names. */
    @JvmStatic
    fun toJson(value: Any?): JSONObject = JSONObject(GsonProvider.getDefaultGson().toJson(value))
}
