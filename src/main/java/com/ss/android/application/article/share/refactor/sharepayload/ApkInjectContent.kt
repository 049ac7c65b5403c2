/*
 * Builds the JSON object for an APK share: it puts the position and source keys first, then merges
 * in the extra JSON through JsonUtils.merge.
 */
package com.ss.android.application.article.share.refactor.sharepayload

import com.ss.android.utils.json.JsonUtils
import org.json.JSONObject

class ApkInjectContent(private val sharePosition: String, val apkSource: String, private val extraJson: JSONObject?) {
    fun toJson(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("share_apk_position", sharePosition)
        jsonObject.put("apk_source", apkSource)
        // A null extraJson leaves only the two fixed keys.
        extraJson?.let {
            JsonUtils.merge(jsonObject, extraJson)
        }
        return jsonObject
    }
}
