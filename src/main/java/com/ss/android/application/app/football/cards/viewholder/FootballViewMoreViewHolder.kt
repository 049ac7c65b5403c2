package com.ss.android.application.app.football.cards.viewholder

import android.view.View
import com.ss.android.application.app.football.entity.FootballMatchFeedCardItemModel

/**
 * The last item of the feed's match carousel: "view more", which only reports its click.
 */
class FootballViewMoreViewHolder(listener: View.OnClickListener, view: View) : FootballMatchCardViewHolder(null, view) {

    init {
        view.setOnClickListener(listener)
    }

    override fun bind(card: FootballMatchFeedCardItemModel) {
    }

    override fun bindMatchStatus(card: FootballMatchFeedCardItemModel) {
    }
}
