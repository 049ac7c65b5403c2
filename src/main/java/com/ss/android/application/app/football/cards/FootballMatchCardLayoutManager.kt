/*
 * Lets horizontal scrolling be switched off: the list scrolls sideways only while scrollEnabled is
 * true and the LinearLayoutManager orientation is horizontal.
 */
package com.ss.android.application.app.football.cards

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

class FootballMatchCardLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean) :
	LinearLayoutManager(context, orientation, reverseLayout) {
	private var scrollEnabled = true

	override fun canScrollHorizontally(): Boolean {
		return scrollEnabled && super.canScrollHorizontally()
	}
}
