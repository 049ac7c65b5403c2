/*
 * Declares the contract for building feed view holders from a view type and for opening an
 * article's detail screen from a cell. It also provides a no-op implementation that builds nothing
 * and opens nothing.
 */
package com.ss.android.application.app.opinions.init

import android.content.Context
import android.view.ViewGroup
import androidx.core.app.ActivityOptionsCompat
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.feed.ArticleFeedHolder
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.context.ArticleFeedCallback
import com.ss.android.framework.statistic.params.EventParamHelper

interface CellFactory {
    fun createCell(viewType: Int, parent: ViewGroup, context: Context,
                   listAdapter: ArticleListAdapter, listContext: ArticleFeedCallback, position: Int): ArticleFeedHolder?

    /**
     * 打开Article Detail
     */
    fun openArticle(context: Context, cellRef: CellRef, eventParamHelper: EventParamHelper,
                    isComment: Boolean, listType: Int, requestCode: Int?, options: ActivityOptionsCompat?)

    /**
     * Fallback factory: createCell always returns null, so callers must cope with having no
     * holder. openArticle ignores every argument and starts nothing.
     */
    class EmptyCellFactory : CellFactory {
        override fun createCell(viewType: Int, parent: ViewGroup, context: Context, listAdapter: ArticleListAdapter, listContext: ArticleFeedCallback, position: Int): ArticleFeedHolder? = null

        override fun openArticle(context: Context, cellRef: CellRef, eventParamHelper: EventParamHelper, isComment: Boolean, listType: Int, requestCode: Int?, options: ActivityOptionsCompat?) {}
    }
}
