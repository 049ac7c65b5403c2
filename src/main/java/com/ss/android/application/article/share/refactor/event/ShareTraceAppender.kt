/*
 * Appends a channel to the map's share_trace with "->": "a" then "b" gives "a->b"; a missing or
 * empty trace gives "b".
 */
package com.ss.android.application.article.share.refactor.event

object ShareTraceAppender {
    fun appendTrace(eventMap: MutableMap<String, Any>, trace: ShareChannelInfo) {
        val oldTrace = eventMap["share_trace"]?.toString()?: ""
        eventMap["share_trace"] = when (oldTrace.isNotEmpty()) {
                true -> "$oldTrace->$trace"
                else -> "$trace"
        }

    }
}
