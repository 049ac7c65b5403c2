package com.ss.android.framework.statistic.params

import com.ss.android.application.article.article.Article

/** The topic parameters of an item's events. */
object TopicParams {
    /**
     * The id and the name of the article's topic (its first one, or all of them joined by "," when
     * [all]); both "" when it has none.
     */
    @JvmStatic
    fun getTopicInfo(article: Article?, all: Boolean): Pair<String, String> {
        val topics = article?.mTopicList?.filterNotNull().orEmpty()
        if (topics.isEmpty()) {
            return Pair("", "")
        }
        val used = if (all) topics else topics.subList(0, 1)
        return Pair(used.joinToString(",") { it.id.toString() }, used.joinToString(",") { it.name ?: "" })
    }
}
