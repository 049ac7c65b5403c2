package com.ss.android.application.article.feed.helper

import com.ss.android.application.article.article.Article
import org.json.JSONObject

/** The video parameters that a cell's click events carry. */
object FeedLogHelper {
    /** The article's video id; empty for an article without a video. */
    fun getVideoParams(article: Article?): JSONObject {
        val params = JSONObject()
        val video = article?.mVideo?.takeIf { it.isValid } ?: return params
        params.put("video_id", video.videoId)
        return params
    }
}
