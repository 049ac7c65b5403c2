/*
 * Shows the feed's football match cell as a horizontal carousel of match cards. bindData passes
 * the cell's card list to a FootballMatchFeedAdapter, and the adapter reports card events back
 * through the presenter. The presenter either refreshes the adapter (on a match status change or
 * an opened detail) or starts the schedule screen. The presenter must exist before the adapter,
 * because the adapter is built with it, and it reaches the adapter only when a callback fires
 * after construction.
 */
package com.ss.android.application.app.football.cards.viewholder

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.app.football.cards.CardSnapHelper
import com.ss.android.application.app.football.cards.FeedCardOverScrollRecyclerView
import com.ss.android.application.app.football.cards.FootballCardPresenter
import com.ss.android.application.app.football.cards.FootballMatchCardLayoutManager
import com.ss.android.application.app.football.cards.adapter.FootballMatchFeedAdapter
import com.ss.android.application.app.football.detail.FootballMatchDetail
import com.ss.android.application.app.football.entity.FootballMatchFeedCardItemModel
import com.ss.android.application.app.football.entity.FootballMatchFeedCardModel
import com.ss.android.application.app.football.schedule.FootballScheduleActivity
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.context.ArticleFeedCallback
import com.ss.android.application.article.feed.holder.card.BaseFeedHolder
import com.ss.android.article.master.R
import com.ss.android.framework.statistic.params.EventParamHelper
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The feed cell of football matches: a horizontal carousel of match cards that snaps each card to
 * the middle, filled from the 418 card's matches; "view more" opens the match schedule.
 */
class FootballMatchViewHolder(
    parent: ViewGroup,
    context: Context,
    listAdapter: ArticleListAdapter,
    listContext: ArticleFeedCallback,
    helper: EventParamHelper
) : BaseFeedHolder(LayoutInflater.from(context).inflate(R.layout.football_feed_match_card_carousel, parent, false)) {

    /**
     * The !! makes construction fail at once if the inflated layout has no such list.
     */
    val cardList: FeedCardOverScrollRecyclerView = itemView.findViewById(R.id.football_match_card_list)!!

    private val presenter: FootballCardPresenter = object : FootballCardPresenter {
        override fun onMatchStatusChanged(matchId: String?) {
            adapter.updateStatus(matchId)
        }

        override fun onViewMoreClicked(card: FootballMatchFeedCardItemModel?) {
            context.startActivity(Intent(context, FootballScheduleActivity::class.java))
        }

        // A null detail, or a detail without a card, passes null on to updateCard.
        override fun onDetailOpened(detail: FootballMatchDetail?) {
            adapter.updateCard(detail?.card)
        }

        override fun onCardDismissed(card: FootballMatchFeedCardItemModel) {
        }
    }

    /**
     * This must stay below presenter: Kotlin runs property initializers in order, so moving it up
     * would give the adapter a presenter that is still null.
     */
    private val adapter: FootballMatchFeedAdapter = FootballMatchFeedAdapter(presenter)

    init {
        cardList.layoutManager = FootballMatchCardLayoutManager(context, RecyclerView.HORIZONTAL, false)
        CardSnapHelper().attachToRecyclerView(cardList)
        cardList.adapter = adapter
    }

    override fun bindData(cellRef: CellRef?, position: Int, flingFlag: AtomicBoolean?) {
        // A null cell, or a card item of another type, returns early and leaves the previous cards
        // on screen. A model whose cards are null instead clears the carousel with an empty list.
        val model = cellRef?.cardItem as? FootballMatchFeedCardModel ?: return
        adapter.setCards(model.cards ?: mutableListOf())
    }
}
