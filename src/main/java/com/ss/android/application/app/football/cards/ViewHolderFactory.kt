/*
 * Contract for building a feed BaseFeedHolder for a given view type from the parent, context, list
 * adapter, feed callback and event parameters, returning null for a type it does not build.
 */
package com.ss.android.application.app.football.cards

import android.content.Context
import android.view.ViewGroup
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.context.ArticleFeedCallback
import com.ss.android.application.article.feed.holder.card.BaseFeedHolder
import com.ss.android.framework.statistic.params.EventParamHelper

interface ViewHolderFactory {
    fun createViewHolder(viewType: Int, parent: ViewGroup, context: Context, listAdapter: ArticleListAdapter, listContext: ArticleFeedCallback, helper: EventParamHelper): BaseFeedHolder?
}
