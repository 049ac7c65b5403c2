package com.ss.android.application.app.football.cards.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.app.football.cards.FootballCardPresenter
import com.ss.android.application.app.football.cards.FootballMatchCardView
import com.ss.android.application.app.football.entity.FootballMatchFeedCardItemModel
import com.ss.android.article.master.R

/**
 * A match card of the feed's carousel: the match header (teams, start time and countdown, or
 * score) of one card, its callbacks going to the presenter.
 */
open class FootballMatchCardViewHolder(val presenter: FootballCardPresenter?, view: View) : RecyclerView.ViewHolder(view) {

    private val cardView: FootballMatchCardView? = view.findViewById(R.id.football_feed_match_card)

    open fun bind(card: FootballMatchFeedCardItemModel) {
        cardView?.bind(card.match, presenter)
    }

    open fun bindMatchStatus(card: FootballMatchFeedCardItemModel) {
        cardView?.updateStatus(card.match)
    }

    fun onRecycled() {
        cardView?.release()
    }

    fun onAttached() {
    }

    fun onDetached() {
    }
}
