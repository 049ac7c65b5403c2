package com.ss.android.utils

import android.net.Uri

/**
 * Reads a query-style string ("a=1&b=2") into its keys and values; null for an empty string.
 */
object ParamsParser {
    @JvmStatic
    fun parse(source: String): Map<String, String>? {
        if (source.isEmpty()) return null
        val uri = Uri.parse("params://p?$source")
        return uri.queryParameterNames.associateWith { uri.getQueryParameter(it) ?: "" }
    }
}
