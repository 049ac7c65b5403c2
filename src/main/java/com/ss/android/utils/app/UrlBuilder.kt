package com.ss.android.utils.app

import android.net.Uri
import com.ss.android.framework.settings.ApiConfigProvider

/**
 * Adds query parameters to a url; toString gives the url with them, values encoded. A path
 * without a scheme (such as "api/news/feed/v1/") is taken on the API host (ApiConfigProvider).
 */
class UrlBuilder(private var url: String) {
    private val params = ArrayList<Pair<String, String>>()

    constructor() : this("")

    fun addParam(key: String, value: String) {
        params += key to value
    }

    fun setPath(path: String) {
        url = path
    }

    fun add(key: String, value: String?) {
        params += key to (value ?: "")
    }

    fun add(key: String, value: Int) = add(key, value.toString())

    fun add(key: String, value: Long) = add(key, value.toString())

    fun add(key: String, value: Double) = add(key, value.toString())

    /** The query part alone, values encoded, such as "category=news&count=20". */
    fun getQuery(): String {
        val builder = Uri.Builder()
        params.forEach { (key, value) -> builder.appendQueryParameter(key, value) }
        return builder.build().encodedQuery ?: ""
    }

    /** The full url: the API host's when the path has no scheme, with the query. */
    fun build(): String {
        val base = if (Uri.parse(url).scheme == null) ApiConfigProvider.getApiHost().baseUrl + url.removePrefix("/") else url
        return UrlBuilder(base).also { it.params += params }.toString()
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
