package com.ss.android.application.app.football.cards.viewholder

/** Hears a tap on a team's row of the standings. */
interface StatusClickListener {
    fun onTeamClicked(teamId: Long, team: String?)

    /** The same tap, as a row reports it. */
    fun onItemClick(teamId: Long, team: String?) {
        onTeamClicked(teamId, team)
    }
}
