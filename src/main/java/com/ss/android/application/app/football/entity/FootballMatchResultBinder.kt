package com.ss.android.application.app.football.entity

import android.widget.TextView

/** Writes a match's score into a text view: "2 - 1". */
object FootballMatchResultBinder {
    /** The score of a match card. */
    @JvmStatic
    fun bindScore(result: FootballMatchResult, textView: TextView?) {
        textView?.text = "${result.homeScore} - ${result.awayScore}"
    }

    /** The score in the match page's head, where the versus text was. */
    @JvmStatic
    fun bind(result: FootballMatchResult, textView: TextView?) {
        bindScore(result, textView)
    }
}
