package com.ss.android.application.app.football.cards.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.app.football.cards.CardSnapHelper
import com.ss.android.application.app.football.cards.FeedCardOverScrollRecyclerView
import com.ss.android.application.app.football.cards.FootballMatchCardLayoutManager
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.context.ArticleFeedCallback
import com.ss.android.application.article.feed.holder.card.BaseFeedHolder
import com.ss.android.article.master.R
import com.ss.android.framework.statistic.params.EventParamHelper

/**
 * The feed cell of football matches: a horizontal carousel of match cards that snaps each card to
 * the middle.
 */
class FootballMatchViewHolder(
    parent: ViewGroup,
    context: Context,
    listAdapter: ArticleListAdapter,
    listContext: ArticleFeedCallback,
    helper: EventParamHelper
) : BaseFeedHolder(LayoutInflater.from(context).inflate(R.layout.football_feed_match_card_item_view_holder, parent, false)) {

    val cardList: FeedCardOverScrollRecyclerView = itemView.findViewById(R.id.football_match_card_list)!!

    init {
        cardList.layoutManager = FootballMatchCardLayoutManager(context, RecyclerView.HORIZONTAL, false)
        CardSnapHelper().attachToRecyclerView(cardList)
    }
}
