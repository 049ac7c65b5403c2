/*
 * Callbacks that the football card adapter and its holders raise for match status changes,
 * view-more clicks, detail opens, and card binding, impression and dismissal; the view-more, bind
 * and impression hooks default to doing nothing.
 */
package com.ss.android.application.app.football.cards

import com.ss.android.application.app.football.detail.FootballMatchDetail
import com.ss.android.application.app.football.entity.FootballMatchFeedCardItemModel

interface FootballCardPresenter {
    fun onMatchStatusChanged(matchId: String?)

    fun onViewMoreClicked(card: FootballMatchFeedCardItemModel?) {
    }

    fun onDetailOpened(detail: FootballMatchDetail?)

    fun onCardBound(card: FootballMatchFeedCardItemModel) {
    }

    fun onCardImpression(card: FootballMatchFeedCardItemModel) {

    }

    fun onCardDismissed(card: FootballMatchFeedCardItemModel)
}
