/*
 * Wraps one URI in a JSON body shaped {"image_uri":[uri]} for the download list request.
 */
package com.ss.android.application.social.fetcher

import org.json.JSONArray
import org.json.JSONObject

fun buildImageUriJson(uri: String): String {
    val uriJson = JSONArray()
    val jsonObj = JSONObject()
    uriJson.put(uri)
    jsonObj.put("image_uri", uriJson)
    return jsonObj.toString()
}
