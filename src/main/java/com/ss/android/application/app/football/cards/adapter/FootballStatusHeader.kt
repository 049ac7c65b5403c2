/*
 * Empty marker object that becomes a header row in FootballStatusAdapter.
 */
package com.ss.android.application.app.football.cards.adapter

class FootballStatusHeader()
