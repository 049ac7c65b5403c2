package com.ss.android.application.article.feed.holder.feed.venus.paint

import com.ss.android.application.article.article.Article

/**
 * Prepares how a cell's title is drawn before the cell shows it.
 */
interface PaintProvider {
    fun drawArticle(article: Article)
}
