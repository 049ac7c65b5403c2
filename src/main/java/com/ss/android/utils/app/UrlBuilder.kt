package com.ss.android.utils.app

import android.net.Uri

/**
 * Adds query parameters to a url; toString gives the url with them, values encoded.
 */
class UrlBuilder(private val url: String) {
    private val params = ArrayList<Pair<String, String>>()

    fun addParam(key: String, value: String) {
        params += key to value
    }

    override fun toString(): String {
        if (params.isEmpty()) {
            return url
        }
        val builder = Uri.parse(url).buildUpon()
        params.forEach { (key, value) -> builder.appendQueryParameter(key, value) }
        return builder.build().toString()
    }
}
