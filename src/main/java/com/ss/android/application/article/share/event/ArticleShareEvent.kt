package com.ss.android.application.article.share.event

/**
 * Posted on the EventBus when a share of the item [groupId] starts ([sharing] true) or ends.
 */
class ArticleShareEvent(val groupId: String, val sharing: Boolean)
