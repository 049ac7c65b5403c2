package com.ss.android.application.article.share.event

/**
 * Posted on the EventBus when an article's share starts ([sharing] true) or ends.
 */
class ArticleShareEvent(val groupId: Long, val sharing: Boolean)
