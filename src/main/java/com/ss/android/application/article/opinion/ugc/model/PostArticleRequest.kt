package com.ss.android.application.article.opinion.ugc.model

import com.google.gson.annotations.SerializedName
import com.ss.android.buzz.RichSpan

/** The body of a text post ("ugc/post_article"). */
class PostArticleRequest(
    @SerializedName("title") val title: String,
    @SerializedName("forum_ids") val forumIds: List<Long>?,
    @SerializedName("content") val content: String,
    @SerializedName("rich_contents") val richContents: List<RichSpan.RichSpanItem>?,
    @SerializedName("i18n_article_tag") val i18nArticleTag: String?,
    @SerializedName("permission") val dimension: ImageDimensions
)
