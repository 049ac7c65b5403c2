/*
 * Creates the feed holder for football match rows: ArticleListAdapter.TYPE_FOOTBALL_MATCH yields a
 * FootballMatchViewHolder built from the given parent, context, adapter, feed callback and event
 * params, and any other view type yields null.
 */
package com.ss.android.application.app.football.cards

import android.content.Context
import android.view.ViewGroup
import com.ss.android.application.app.football.cards.viewholder.FootballMatchViewHolder
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.context.ArticleFeedCallback
import com.ss.android.application.article.feed.holder.card.BaseFeedHolder
import com.ss.android.framework.statistic.params.EventParamHelper

class FootballViewHolderFactory : ViewHolderFactory {
    override fun createViewHolder(viewType: Int, parent: ViewGroup, context: Context, listAdapter: ArticleListAdapter,
                                  listContext: ArticleFeedCallback, helper: EventParamHelper): BaseFeedHolder? {
        return when (viewType) {
            ArticleListAdapter.TYPE_FOOTBALL_MATCH -> FootballMatchViewHolder(parent, context, listAdapter, listContext, helper)
            else -> null
        }
    }

}
