package com.ss.android.application.article.opinion.ugc

import com.ss.android.article.ugc.UgcServiceManager
import com.ss.android.buzz.RichSpan
import com.ss.android.framework.statistic.ErrorReporter
import com.ss.android.network.threadpool.ThreadPool
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** Makes sure the hashtags of a post exist on the server before the post is sent. */
object HashtagHelper {

    /**
     * Creates each hashtag span of [richSpans] (type 2) that has no hashtag id yet, named by its
     * range of [content] without the "#", through the server's "ugc/hashtag/create", and writes the
     * new id into the span. False when any creation fails.
     */
    suspend fun createHashtags(content: String?, richSpans: List<RichSpan.RichSpanItem>?): Boolean {
        val newHashtags = richSpans.orEmpty().filter {
            it.type == RichSpan.RichSpanItem.TYPE_HASHTAG && (it.extraId ?: 0L) <= 0L
        }
        if (newHashtags.isEmpty()) {
            return true
        }
        return withContext(ThreadPool.backgroundContext()) {
            val provider = UgcServiceManager.getInstance().networkProvider
            val url = "https://i.${provider.host}/api/${provider.apiVersion}/ugc/hashtag/create"
            try {
                newHashtags.forEach { span ->
                    val name = content.orEmpty()
                        .substring(span.start, minOf(span.start + span.length, content.orEmpty().length))
                        .trim().removePrefix("#")
                    val response = JSONObject(provider.postSender.send(url, JSONObject().put("name", name).toString()))
                    span.extraId = response.getJSONObject("data").getLong("hashtag_id")
                }
                true
            } catch (e: Exception) {
                ErrorReporter.report(e)
                false
            }
        }
    }
}
