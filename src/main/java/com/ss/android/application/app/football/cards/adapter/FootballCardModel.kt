package com.ss.android.application.app.football.cards.adapter

/** A football card's row in a card list; a standings row of this kind shows nothing. */
open class FootballCardModel
